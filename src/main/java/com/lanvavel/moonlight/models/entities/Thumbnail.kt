/*
 * Parcels a Thumbnail as version, id, the Episode's fields written inline, then security. The
 * Creator reads each value back at the same position.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Thumbnail(
    val version: Int,

    val id: Int,

    val episode: Episode,

    val security: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeInt(id)
        // The Episode's fields sit between id and security, so Episode's write and read must
        // match, or security is misread.
        episode.writeToParcel(parcel, 0)
        parcel.writeString(security)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Thumbnail> {
        override fun createFromParcel(parcel: Parcel): Thumbnail = Thumbnail(
            parcel.readInt(),
            parcel.readInt(),
            Episode.CREATOR.createFromParcel(parcel),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Thumbnail?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Thumbnail> = Creator()
    }
}
