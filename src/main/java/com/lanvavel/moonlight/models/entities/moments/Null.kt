/*
 * Pairs a null moment, which carries episode data, with optional music and sound. Its parcel
 * layout is the moment's own fields first, then a 0 or 1 flag before each optional value.
 */
package com.lanvavel.moonlight.models.entities.moments

import android.os.Parcel
import android.os.Parcelable
import com.lanvavel.moonlight.models.entities.Music
import com.lanvavel.moonlight.models.entities.Sound
import com.lanvavel.moonlight.models.entities.StoryData

/**
 * Data class containing the data of a null moment.
 */
data class Null(
    val moment: NullMoment,
    val music: Music?,
    val sound: Sound?
) : StoryData(), Parcelable {
    /**
     * NullMoment.readFromParcel reads the replay flag, the end episode and the optional next
     * episode, leaving the parcel at the music flag.
     */
    constructor(parcel: Parcel) : this(
        NullMoment.readFromParcel(parcel),
        parcel.readInt().takeIf { it != 0 }?.let { Music.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { Sound.CREATOR.createFromParcel(parcel) }
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        moment.writeToParcel(parcel, 0)
        if (music != null) {
            parcel.writeInt(1)
            music.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
        // Sound always follows music, so a null music still leaves its 0 flag first: with no music
        // and a sound present, the output is 0, 1, then the sound.
        if (sound != null) {
            parcel.writeInt(1)
            sound.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Null> {
        override fun createFromParcel(parcel: Parcel): Null {
            return readFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<Null?> {
            return arrayOfNulls(size)
        }

        private fun readFromParcel(parcel: Parcel): Null {
            return Null(parcel)
        }
    }
}
