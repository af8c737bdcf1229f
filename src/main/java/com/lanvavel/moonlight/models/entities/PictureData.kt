/*
 * Carries one picture record (ids, naming, lock state, format, its owning episode and an optional
 * type string) and lets Android move it across process or component boundaries as a Parcel.
 * writeToParcel and CREATOR.createFromParcel form a matched pair: each field is written and read
 * in one fixed order, so changing either side alone misreads every later field.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class PictureData(var id: Int = 0, var version: Int = 0, var name: String = "", var security: String = "", var isLocked: Boolean = true,
                       var format: String = "no_no_no_no", var episode: Episode = Episode(), var typeFin: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(version)
        parcel.writeString(name)
        parcel.writeString(security)
        // The Boolean is stored as an int, 1 or 0, and read back as true for any nonzero value.
        parcel.writeInt(if (isLocked) 1 else 0)
        parcel.writeString(format)
        // The episode is written inline, with no type header, so the reader must call
        // Episode.CREATOR at this exact position.
        episode.writeToParcel(parcel, 0)
        parcel.writeString(typeFin)
    }

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<PictureData> = object : Parcelable.Creator<PictureData> {
            override fun createFromParcel(source: Parcel): PictureData {
                // The arguments are read in write order; typeFin alone is read without !! because
                // it may be null.
                return PictureData(source.readInt(), source.readInt(), source.readString()!!, source.readString()!!, source.readInt() != 0, source.readString()!!, Episode.CREATOR.createFromParcel(source), source.readString())
            }

            override fun newArray(size: Int): Array<PictureData?> {
                return arrayOfNulls(size)
            }

        }
    }
}
