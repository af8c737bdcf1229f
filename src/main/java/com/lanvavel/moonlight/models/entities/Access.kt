/*
 * Holds two strings and lets them pass between Android components through a Parcel, written and
 * read in the same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Access(
        val group: String = "",
        val earlyAccess: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group)
        parcel.writeString(earlyAccess)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Access> {
        /**
         * Reads in the order writeToParcel wrote; the !! cannot fail here because both properties
         * are non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): Access {
            return Access(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Access?> {
            return arrayOfNulls(size)
        }
    }
}
