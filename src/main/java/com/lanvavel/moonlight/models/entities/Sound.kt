/*
 * Describes one sound by id, name, type and security text, and copies it to and from an Android
 * Parcel in that field order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Sound(
    val id: Int = 0,
    val name: String? = null,
    val type: String? = null,
    val security: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sound> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel string calls accept null and give null back, so the optional strings need no
        // presence flags, unlike the nested objects in the other entities.
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(security)
    }

    class Creator : Parcelable.Creator<Sound> {
        override fun createFromParcel(source: Parcel): Sound {
            return Sound(
                id = source.readInt(),
                name = source.readString(),
                type = source.readString(),
                security = source.readString()
            )
        }

        override fun newArray(size: Int): Array<Sound?> {
            return arrayOfNulls(size)
        }
    }
}
