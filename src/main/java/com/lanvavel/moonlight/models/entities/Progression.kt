/*
 * Describes a position within a storyline: its season, whether it is a spin-off, the episode's id,
 * name, number and special flag, the episode count and a percentage. It is serialized into an
 * Android Parcel, with fields written and read in one fixed order and booleans carried as ints.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Progression(val storylineId: Int = 0,
                       val storylineName: String = "",
                       val seasonId: String = "s1",
                       val spinOff: Boolean = false,
                       val nbEpisodes: Int = 0,
                       val episodeId: Int = 0,
                       val episodeName: String = "",
                       val episodeSpecial: Boolean = false,
                       val episodeNumber: Int = 0,
                       val percentage: Int = 0) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Progression> {
        /**
         * Each boolean is decoded as true for any non-zero int, which matches the 1 or 0 that
         * writeToParcel writes. The strings use !! because the non-null properties were written as
         * non-null values.
         */
        override fun createFromParcel(parcel: Parcel): Progression = Progression(
                storylineId = parcel.readInt(),
                storylineName = parcel.readString()!!,
                seasonId = parcel.readString()!!,
                spinOff = parcel.readInt() != 0,
                nbEpisodes = parcel.readInt(),
                episodeId = parcel.readInt(),
                episodeName = parcel.readString()!!,
                episodeSpecial = parcel.readInt() != 0,
                episodeNumber = parcel.readInt(),
                percentage = parcel.readInt()
        )
        override fun newArray(size: Int): Array<Progression?> = arrayOfNulls(size)
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(storylineId)
        dest.writeString(storylineName)
        dest.writeString(seasonId)
        // A true value is written as 1 and a false value as 0, and the same encoding is used for
        // episodeSpecial below.
        dest.writeInt(if (spinOff) 1 else 0)
        dest.writeInt(nbEpisodes)
        dest.writeInt(episodeId)
        dest.writeString(episodeName)
        dest.writeInt(if (episodeSpecial) 1 else 0)
        dest.writeInt(episodeNumber)
        dest.writeInt(percentage)
    }
}
