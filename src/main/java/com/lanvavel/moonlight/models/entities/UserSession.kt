/*
 * A Parcelable pair of session keys, written as two strings with the public key first and the
 * private key second.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * The keys the server issues at login and registration; requests are signed with them.
 */
data class UserSession(
    val publicKey: String = "",
    val privateKey: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(publicKey)
        parcel.writeString(privateKey)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserSession> {
        /**
         * Reads public then private to match writeToParcel; a null string read back becomes the
         * empty default, so neither key is ever null.
         */
        override fun createFromParcel(parcel: Parcel): UserSession =
            UserSession(parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<UserSession?> = arrayOfNulls(size)
    }
}
