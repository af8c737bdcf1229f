/*
 * Parcels a Storyline's fields in declaration order, and the Creator reads them back the same way.
 * A new field must go at the same position on both sides.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Storyline(
    val id: Int,

    val name: String,

    val spinOff: Boolean,

    val dialogPrice: Int,

    val slug: String,

    val status: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // spinOff is stored as int 1 or 0; reading treats any non-zero int as true.
        parcel.writeInt(if (spinOff) 1 else 0)
        parcel.writeInt(dialogPrice)
        parcel.writeString(slug)
        parcel.writeString(status)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Storyline> {
        /**
         * Each readString is asserted non-null, so a parcel holding a null string at one of these
         * positions throws.
         */
        override fun createFromParcel(parcel: Parcel): Storyline = Storyline(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Storyline?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Storyline> = Creator()
    }
}
