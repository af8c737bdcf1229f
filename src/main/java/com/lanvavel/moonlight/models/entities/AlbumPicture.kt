/*
 * Pairs an episode with an ending string and an optional unlocked picture, serializing all three
 * into one Parcel. Episode and Picture write themselves inline, so createFromParcel must call
 * their creators in the same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class AlbumPicture(
        val episode: Episode = Episode(),
        val ending: String = "",
        val unlockedPicture: Picture? = Picture()
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        episode.writeToParcel(parcel, 0)
        parcel.writeString(ending)
        // A null picture writes only a 0 flag; the default Picture() instance is non-null, so it
        // writes 1 followed by its fields.
        unlockedPicture?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumPicture> {
        override fun createFromParcel(parcel: Parcel): AlbumPicture {
            // Any mismatch with the write order, such as skipping the flag, would shift every
            // later read.
            return AlbumPicture(
                    Episode.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    if(parcel.readInt() != 0)
                        Picture.CREATOR.createFromParcel(parcel)
                    else
                        null
            )
        }

        override fun newArray(size: Int): Array<AlbumPicture?> {
            return arrayOfNulls(size)
        }
    }
}
