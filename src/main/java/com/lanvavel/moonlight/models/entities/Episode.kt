/*
 * A Parcelable episode whose optional storyline is written after a presence flag, so a null
 * storyline survives the round trip.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Episode(
    val id: Int = 0,
    val name: String? = null,
    val number: Int = 0,
    val storyline: Storyline? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(number)
        // Writes 1 then the storyline's fields, or just 0 when it is null; createFromParcel reads
        // that flag to decide whether to call Storyline.CREATOR.
        storyline?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode = Episode(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() != 0) Storyline.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<Episode?> = arrayOfNulls(size)
    }
}
