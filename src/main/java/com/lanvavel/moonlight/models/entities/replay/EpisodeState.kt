/*
 * Flattens a replay episode's state into an Android Parcel and rebuilds it by reading the same
 * fields in the same order. The state holds its episode, its flags, its counters and two picture
 * lists. writeToParcel and createFromParcel must change together: each boolean is one int, each
 * list is a count followed by its elements, and Episode, Picture and SucrettePicture values are
 * written and read in place by their own Parcelable code.
 */
package com.lanvavel.moonlight.models.entities.replay

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class EpisodeState(val canReplay: Boolean,
                        val episode: Episode,
                        val fairy: Boolean,
                        val nbPlayed: Int,
                        val nbQuestItems: Int,
                        val percentage: Int,
                        val pictures: List<Picture>,
                        val sucrettePictures: List<SucrettePicture>)
    : Parcelable {

    companion object CREATOR : Parcelable.Creator<EpisodeState> {

        override fun createFromParcel(parcel: Parcel): EpisodeState {
            // The reads mirror writeToParcel step by step, and any nonzero int reads back as true.
            return EpisodeState(parcel.readInt() != 0,
                                Episode.CREATOR.createFromParcel(parcel),
                                parcel.readInt() != 0,
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt().let { count ->
                                    ArrayList<Picture>(count).apply {
                                        // The count read just before sizes the ArrayList, so a
                                        // count of 2 gives capacity 2 and two Picture reads; a
                                        // negative count makes the ArrayList constructor throw.
                                        repeat(times = count) {
                                            add(Picture.CREATOR.createFromParcel(parcel))
                                        }
                                    }
                                },
                                parcel.readInt().let { count ->
                                    ArrayList<SucrettePicture>(count).apply {
                                        // This list comes after every Picture block, so it only
                                        // lines up if the earlier count matched the number of
                                        // pictures written.
                                        repeat(times = count) {
                                            add(SucrettePicture.CREATOR.createFromParcel(parcel))
                                        }
                                    }
                                }
                               )
        }

        /**
         * The Parcelable framework uses this for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<EpisodeState?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (canReplay) 1 else 0)
        episode.writeToParcel(parcel, 0)
        parcel.writeInt(if (fairy) 1 else 0)
        parcel.writeInt(nbPlayed)
        parcel.writeInt(nbQuestItems)
        parcel.writeInt(percentage)
        // The size goes first so the reader knows how many Picture blocks follow.
        parcel.writeInt(pictures.size)
        pictures.forEach { picture ->
            picture.writeToParcel(parcel, 0)
        }
        parcel.writeInt(sucrettePictures.size)
        sucrettePictures.forEach { picture ->
            picture.writeToParcel(parcel, 0)
        }
    }

}
