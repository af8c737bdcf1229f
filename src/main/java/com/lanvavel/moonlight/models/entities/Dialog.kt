/*
 * Pairs an integer id with a response string, and writes both to a Parcel that CREATOR reads back
 * in id-then-response order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Dialog(var id: Int = 0, var response: String = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(response)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Dialog> {

        /**
         * readString()!! throws if it reads a null string, but response is non-null, so
         * writeToParcel never writes one.
         */
        override fun createFromParcel(parcel: Parcel) = Dialog(
                parcel.readInt(),
                parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<Dialog>(size)
    }
}
