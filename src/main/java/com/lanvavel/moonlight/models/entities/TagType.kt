/*
 * Parcels a TagType as its id followed by label and translatedLabel. The Creator reads them back
 * in the same order into a new TagType.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class TagType(
    val id: Int,
    val label: String,
    val translatedLabel: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(label)
        parcel.writeString(translatedLabel)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TagType> {
        /**
         * Both strings are asserted non-null on read, so the parcel must hold real strings at
         * these positions.
         */
        override fun createFromParcel(parcel: Parcel): TagType = TagType(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<TagType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagType> = Creator()
    }
}
