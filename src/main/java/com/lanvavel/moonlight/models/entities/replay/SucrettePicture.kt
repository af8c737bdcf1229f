/*
 * Parcels four appearance labels followed by the Picture they describe, and rebuilds them in that
 * order. Picture itself begins with an Episode, so each SucrettePicture inside an EpisodeState
 * repeats that episode's data once more.
 */
package com.lanvavel.moonlight.models.entities.replay

import android.os.Parcel
import android.os.Parcelable

data class SucrettePicture(val bodyColorLabel: String,
                           val eyesColorLabel: String,
                           val hairColorLabel: String,
                           val hairTypeLabel: String,
                           val picture: Picture)
    : Parcelable {

    companion object CREATOR : Parcelable.Creator<SucrettePicture> {

        override fun createFromParcel(parcel: Parcel): SucrettePicture {
            // Reads body, eyes, hair colour and hair type in write order; all four are strings, so
            // swapping two would silently swap the labels.
            return SucrettePicture(parcel.readString()!!,
                                   parcel.readString()!!,
                                   parcel.readString()!!,
                                   parcel.readString()!!,
                                   Picture.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SucrettePicture?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bodyColorLabel)
        parcel.writeString(eyesColorLabel)
        parcel.writeString(hairColorLabel)
        parcel.writeString(hairTypeLabel)
        // Written last, so the labels are read before the parcel is handed to Picture.CREATOR.
        picture.writeToParcel(parcel, 0)
    }

}
