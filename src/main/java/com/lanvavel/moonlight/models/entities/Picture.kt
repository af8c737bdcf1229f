/*
 * Picture describes one picture together with its Episode and makes it Parcelable. writeToParcel
 * writes the fields in declaration order, and the private constructor reads them back in that same
 * order. Episode is non-null, so it is written inline with no presence flag.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Picture (
    val vertical: Boolean = false,
    val version: Int = 0,
    val id: Int = 0,
    val name: String = "",
    val animated: Boolean = false,
    val security: String = "",
    val episode: Episode = Episode(),
    val typeFin: String? = null
) : Parcelable {

    /**
     * Booleans come back as readInt() != 0. typeFin is the only string read without !!, so a null
     * written for it stays null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        Episode.CREATOR.createFromParcel(parcel),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (vertical) 1 else 0)
        parcel.writeInt(version)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(if (animated) 1 else 0)
        parcel.writeString(security)
        episode.writeToParcel(parcel, 0)
        // writeString accepts null here, matching the nullable typeFin and its plain readString in
        // the constructor.
        parcel.writeString(typeFin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Picture> {
        override fun createFromParcel(parcel: Parcel): Picture {
            return Picture(parcel)
        }

        override fun newArray(size: Int): Array<Picture?> {
            return arrayOfNulls(size)
        }
    }
}
