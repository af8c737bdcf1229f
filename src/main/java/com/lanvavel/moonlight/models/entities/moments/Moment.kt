/*
 * Acts as the parcelable base for moment types: on its own it writes a single int 1, and its
 * creator returns a plain Moment when that int is nonzero and null when it is 0.
 */
package com.lanvavel.moonlight.models.entities.moments

import android.os.Parcel
import android.os.Parcelable

/**
 * Base class for the scene "moment".
 */
open class Moment : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Moment> {
        override fun createFromParcel(parcel: Parcel?): Moment? {
            return parcel!!.readInt().takeIf {it != 0}?.let { Moment() }
        }

        override fun newArray(size: Int): Array<Moment?> {
            return arrayOfNulls(size)
        }
    }
}
