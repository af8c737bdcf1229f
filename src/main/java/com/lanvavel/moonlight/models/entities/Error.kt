package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * The error part of the envelope. code is compared with ErrorSpecificCode.detailedCode; "0" is a
 * local failure (timeout, no network).
 */
data class Error(
    val code: String = "",
    val message: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error =
            Error(parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
    }
}
