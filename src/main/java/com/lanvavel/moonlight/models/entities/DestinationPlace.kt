/*
 * Describes a named destination with an optional Episode and Sound, and flattens it into a Parcel.
 * Each nullable child is preceded by an int marker, 1 when present and 0 when null, and
 * createFromParcel reads that marker to decide whether to rebuild the child or pass null.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class DestinationPlace constructor(
    val version: Int = 0,
    val id: Int = 0,
    val name: String = "",
    val episode: Episode? = Episode(),
    val sound: Sound? = Sound(),
    val security: String = ""
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeInt(id)
        parcel.writeString(name)
        // The child's own fields follow right after the marker. If Episode's write and
        // Episode.CREATOR's read disagree, every later value, including security, is misaligned.
        episode?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        sound?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(security)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DestinationPlace> {

        /**
         * Kotlin evaluates the arguments left to right, which is what makes these sequential reads
         * line up with the write order.
         */
        override fun createFromParcel(parcel: Parcel) = DestinationPlace(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) Episode.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Sound.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<DestinationPlace>(size)
    }
}
