/*
 * Holds a replay flag, an end episode that defaults to a fresh Episode, and an optional next
 * episode, and parcels them in that order.
 */
package com.lanvavel.moonlight.models.entities.moments

import android.os.Parcel
import android.os.Parcelable
import com.lanvavel.moonlight.models.entities.Episode

data class NullMoment(
    val isReplay: Boolean = false,
    val endEpisode: Episode = Episode(),
    val nextEpisode: Episode? = null
) : Moment(), Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        Episode.CREATOR.createFromParcel(parcel),
        parcel.readInt().takeIf { it != 0 }?.let { Episode.CREATOR.createFromParcel(parcel) }
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is stored as an int because the constructor decodes it with readInt() != 0,
        // so any nonzero value reads back as true.
        parcel.writeInt(if (isReplay) 1 else 0)
        endEpisode.writeToParcel(parcel, 0)
        // endEpisode is non-null and is written without a flag, while nextEpisode needs one, and
        // the constructor reads them in this same order.
        if (nextEpisode != null) {
            parcel.writeInt(1)
            nextEpisode.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<NullMoment> {
        override fun createFromParcel(parcel: Parcel): NullMoment {
            return NullMoment(parcel)
        }

        override fun newArray(size: Int): Array<NullMoment?> {
            return arrayOfNulls(size)
        }

        internal fun readFromParcel(parcel: Parcel): NullMoment {
            return NullMoment(parcel)
        }
    }
}
