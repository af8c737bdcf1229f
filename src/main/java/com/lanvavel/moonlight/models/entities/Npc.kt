/*
 * Npc holds a character's profile and makes it Parcelable, so it can be written to and rebuilt
 * from an Android Parcel. writeToParcel writes every field in a fixed order, and the private
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * Each nullable nested object is preceded by a 1/0 presence flag, and the thumbnail list is
 * preceded by its size.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Npc (
    val version: Int = 0,
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val astrologicalSign: AstrologicalSign? = null,
    val boyfriend: Boolean = false,
    val crushable: Boolean = false,
    val crush: Boolean = false,
    val type: String = "",
    val like: String = "",
    val hate: String = "",
    val height: String = "",
    val weight: String = "",
    val blood: String = "",
    val birthday: String = "",
    val color: String = "",
    val thumbnails: List<Thumbnail> = listOf(),
    val thumbnail: Thumbnail? = null,
    val security: String = ""
) : Parcelable {

    /**
     * Each read must match the write at the same position; swapping two reads shifts every value
     * after them. The !! on readString holds because writeToParcel only writes non-null String
     * fields here.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) AstrologicalSign.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { Thumbnail.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() != 0) Thumbnail.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        // Writing 1 and then the sign's own fields, or just 0 for null, matches the readInt() != 0
        // check in the constructor.
        astrologicalSign?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (boyfriend) 1 else 0)
        parcel.writeInt(if (crushable) 1 else 0)
        parcel.writeInt(if (crush) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(like)
        parcel.writeString(hate)
        parcel.writeString(height)
        parcel.writeString(weight)
        parcel.writeString(blood)
        parcel.writeString(birthday)
        parcel.writeString(color)
        // The count goes first so the constructor's List(size) knows how many thumbnails to read.
        // Two thumbnails write 2 and then both payloads; an empty list writes only 0.
        parcel.writeInt(thumbnails.size)
        for (item in thumbnails) {
            item.writeToParcel(parcel, 0)
        }
        thumbnail?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(security)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild an Npc from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Npc> {
        override fun createFromParcel(parcel: Parcel): Npc {
            return Npc(parcel)
        }

        override fun newArray(size: Int): Array<Npc?> {
            return arrayOfNulls(size)
        }
    }
}
