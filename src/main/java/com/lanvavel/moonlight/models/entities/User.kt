/*
 * A Parcelable user whose two booleans go as 1/0 ints and whose Player and Authentification are
 * written inline without a presence flag, since both are non-null.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * firstname, hasPassword and hasFacebookId are var, so they can be changed in place on a loaded
 * user; the other fields are fixed.
 */
data class User(
    val id: Int = 0,
    var firstname: String? = null,
    var hasPassword: Boolean = false,
    var hasFacebookId: Boolean = false,
    val player: Player = Player(),
    val authentification: Authentification = Authentification()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(firstname)
        parcel.writeInt(if (hasPassword) 1 else 0)
        parcel.writeInt(if (hasFacebookId) 1 else 0)
        player.writeToParcel(parcel, 0)
        authentification.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * Reads in write order: id, firstname, the two flags, then Player and Authentification
         * through their own CREATORs.
         */
        override fun createFromParcel(parcel: Parcel): User = User(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            Player.CREATOR.createFromParcel(parcel),
            Authentification.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }
}
