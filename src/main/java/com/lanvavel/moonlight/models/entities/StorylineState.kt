/*
 * Parcels a StorylineState as two ints: the storyline id, then started as 1 or 0. The Creator
 * rebuilds it in the same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class StorylineState(
    val storylineId: Int,

    var started: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(storylineId)
        parcel.writeInt(if (started) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<StorylineState> {
        override fun createFromParcel(parcel: Parcel): StorylineState = StorylineState(
            parcel.readInt(),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<StorylineState?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StorylineState> = Creator()
    }
}
