/*
 * Writes a State to a Parcel as id, name, then the Episode's own fields inline. The Creator reads
 * them back in exactly that order, so both sides must change together.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class State(
    val id: Int,
    val name: String,
    val episode: Episode
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // No class marker is written, so reading relies on Episode.CREATOR at this exact position.
        episode.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<State> {
        override fun createFromParcel(parcel: Parcel): State = State(
            parcel.readInt(),
            parcel.readString()!!,
            Episode.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<State> = Creator()
    }
}
