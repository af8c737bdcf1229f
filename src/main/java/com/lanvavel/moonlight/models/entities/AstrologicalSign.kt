/*
 * Holds a sign's name alongside its translated name and parcels both strings, translated name
 * first.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class AstrologicalSign(
        val translatedName: String = "",
        val name: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(translatedName)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AstrologicalSign> {
        /**
         * Must read in the same order as writeToParcel; swapping the two reads would silently
         * exchange the fields, since both are strings and nothing detects the mix-up.
         */
        override fun createFromParcel(parcel: Parcel): AstrologicalSign {
            return AstrologicalSign(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AstrologicalSign?> {
            return arrayOfNulls(size)
        }
    }
}
