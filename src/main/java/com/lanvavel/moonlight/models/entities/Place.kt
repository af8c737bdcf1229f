/*
 * Holds a place with version, id, name, security string, and an optional episode and sound, and
 * writes it to and reads it from an Android Parcel. Each optional object is preceded by an int
 * presence marker, 1 when present and 0 when null, and the object itself follows only after a 1.
 * createFromParcel mirrors writeToParcel step by step, checking each marker before decoding, so
 * the two methods must change together.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * Place data
 */
data class Place(val version: Int = 0, val id: Int = 0, val name: String = "", val episode: Episode? = null, val sound: Sound? = null, val security: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(version)
        dest.writeInt(id)
        dest.writeString(name)

        // When episode is null, only the 0 marker is written, so the sound marker follows directly
        // after it.
        if (episode != null) {
            dest.writeInt(1)
            episode.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        // The sound block uses the same scheme and comes after the episode block, which the reader
        // relies on.
        if (sound != null) {
            dest.writeInt(1)
            sound.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        // security is written last, so it is read only after both optional blocks have been
        // consumed.
        dest.writeString(security)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<Place> = object : Parcelable.Creator<Place> {
            override fun createFromParcel(source: Parcel): Place {
                val version = source.readInt()
                val id = source.readInt()
                val name = source.readString()!!
                val episode: Episode?
                val episodeInt = source.readInt()
                // Any nonzero marker counts as present, so Episode.CREATOR then reads the inline
                // episode bytes that follow.
                if (episodeInt != 0) {
                    episode = Episode.CREATOR.createFromParcel(source)
                } else {
                    episode = null
                }
                val sound: Sound?
                val soundInt = source.readInt()
                if (soundInt != 0) {
                    sound = Sound.CREATOR.createFromParcel(source)
                } else {
                    sound = null
                }
                val security = source.readString()!!

                // version comes before id here, in the same order in which they were written and
                // in which the constructor declares them.
                return Place(version, id, name, episode, sound, security)
            }

            override fun newArray(size: Int): Array<Place?> {
                return arrayOfNulls(size)
            }
        }
    }
}
