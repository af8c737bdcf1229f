/*
 * Bundles a dialog-and-scene moment with optional music and sound, and moves the three through a
 * Parcel. The moment goes first with no flag, then each optional value is preceded by an int flag,
 * 1 when present and 0 when null. The Parcel constructor reads them back in that same order, so
 * the two methods must change together.
 */
package com.lanvavel.moonlight.models.entities.moments

import android.os.Parcel
import android.os.Parcelable
import com.lanvavel.moonlight.models.entities.Music
import com.lanvavel.moonlight.models.entities.Sound
import com.lanvavel.moonlight.models.entities.StoryData

/**
 * Data class containing the data of a dialog or scene.
 */
data class DialogScene(
        val moment      : DialogSceneMoment,
        val music       : Music?,
        val sound       : Sound?
) : StoryData(), Parcelable {

    /**
     * DialogSceneMoment.readFromParcel has to consume exactly what moment.writeToParcel wrote, or
     * the music and sound flags are read from the wrong position.
     */
    constructor(parcel: Parcel) : this(
            DialogSceneMoment.readFromParcel(parcel),
            parcel.readInt().takeIf { it != 0 }?.let { Music.CREATOR.createFromParcel(parcel) },
            parcel.readInt().takeIf { it != 0 }?.let { Sound.CREATOR.createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        moment.writeToParcel(parcel, 0)
        if (music != null) {
            parcel.writeInt(1)
            music.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
        if (sound != null) {
            parcel.writeInt(1)
            sound.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<DialogScene> {
        override fun createFromParcel(parcel: Parcel): DialogScene {
            return readFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<DialogScene?> {
            return arrayOfNulls(size)
        }

        private fun readFromParcel(parcel: Parcel): DialogScene {
            return DialogScene(parcel)
        }
    }
}
