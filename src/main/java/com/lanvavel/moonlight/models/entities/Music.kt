/*
 * A Parcelable track record; id is written as an int, then the nullable type and security as
 * strings in that order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A track stored as <asset_url>/sound/<type>/<id>-<security>.mp3.
 */
data class Music(
    val id: Int = 0,
    val type: String? = null,
    val security: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
        parcel.writeString(security)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Music> {
        /**
         * type and security stay nullable here: a null written by writeString reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): Music =
            Music(parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Music?> = arrayOfNulls(size)
    }
}
