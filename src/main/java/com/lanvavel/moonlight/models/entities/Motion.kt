/*
 * Writes an id and a name into a Parcel, in that order, and reads them back. The reader asserts
 * the string is non-null with !!, so a null string in that slot throws when read.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class Motion(
    val id: Int,
    val name: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Creator<Motion> {
        override fun createFromParcel(parcel: Parcel): Motion = Motion(parcel)
        override fun newArray(size: Int): Array<Motion?> = arrayOfNulls(size)
    }
}
