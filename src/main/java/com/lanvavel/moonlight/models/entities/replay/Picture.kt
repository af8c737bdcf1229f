/*
 * Parcels a picture record that carries a full copy of its episode. The episode is written first,
 * then the id, name, security, version and vertical flag (as an int), and createFromParcel reads
 * the same sequence back.
 */
package com.lanvavel.moonlight.models.entities.replay

import android.os.Parcel
import android.os.Parcelable

data class Picture(val episode: Episode,
                   val id: Int,
                   val name: String,
                   val security: String,
                   val version: Int,
                   val vertical: Boolean)
    : Parcelable {

    companion object CREATOR : Parcelable.Creator<Picture> {

        override fun createFromParcel(parcel: Parcel): Picture {
            return Picture(Episode.CREATOR.createFromParcel(parcel),
                           parcel.readInt(),
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readInt(),
                           parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Picture?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        episode.writeToParcel(parcel, 0)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(security)
        parcel.writeInt(version)
        // Written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (vertical) 1 else 0)
    }

}
