/*
 * Parcels the same six fields as Storyline, in the same order, then an optional Npc behind an int
 * presence flag. The Creator reads the flag and builds the Npc only when the flag is non-zero.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class StorylineWithNpc(
    val id: Int,
    val name: String,
    val spinOff: Boolean,
    val dialogPrice: Int,
    val slug: String,
    val status: String,
    val npc: Npc?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(if (spinOff) 1 else 0)
        parcel.writeInt(dialogPrice)
        parcel.writeString(slug)
        parcel.writeString(status)
        // Writes 1 followed by the Npc's own fields inline, or 0 alone, so a null npc takes up
        // just one int.
        if (npc != null) {
            parcel.writeInt(1)
            npc.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<StorylineWithNpc> {
        /**
         * Reading must follow the write order exactly, since Parcel values carry no field names.
         */
        override fun createFromParcel(parcel: Parcel): StorylineWithNpc = StorylineWithNpc(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() != 0) Npc.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<StorylineWithNpc?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StorylineWithNpc> = Creator()
    }
}
