/*
 * Writes a story record into an Android Parcel and reads it back in one fixed order: id, an
 * optional crush, an optional storyline, then the episode. Each optional field is preceded by a
 * flag int, 1 for present and 0 for null, so the reader checks that flag before reading the value.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class MainStory(
    val id: Int = 0,
    val crush: Int? = null,
    val storyline: Storyline? = null,
    val episode: Episode = Episode()
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes. For example, a crush flag of 0 means no int
     * follows, so the next int read is the storyline flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readInt().let { if (it != 0) Storyline.CREATOR.createFromParcel(parcel) else null },
        Episode.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        crush.let {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } else {
                parcel.writeInt(0)
            }
        }
        storyline.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        // The episode has no presence flag, so it must always be written and is always read back.
        episode.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Creator<MainStory> {
        override fun createFromParcel(parcel: Parcel): MainStory = MainStory(parcel)
        override fun newArray(size: Int): Array<MainStory?> = arrayOfNulls(size)
    }
}
