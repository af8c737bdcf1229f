/*
 * Pairs a Picture with four labels for hair type, hair color, eye color and body color, each
 * defaulting to "no". It serializes them into an Android Parcel, writing the Picture's own fields
 * first and then the labels in a fixed order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class PlayerPicture(val picture: Picture = Picture(),
                         val hairTypeLabel: String = "no",
                         val hairColorLabel: String = "no",
                         val eyesColorLabel: String = "no",
                         val bodyColorLabel: String = "no") : Parcelable {
    companion object CREATOR : Parcelable.Creator<PlayerPicture> {
        /**
         * The reads must follow writeToParcel's order. The !! relies on every label having been
         * written from a non-null String property.
         */
        override fun createFromParcel(parcel: Parcel) = PlayerPicture(
                picture = Picture.CREATOR.createFromParcel(parcel),
                hairTypeLabel = parcel.readString()!!,
                hairColorLabel = parcel.readString()!!,
                eyesColorLabel = parcel.readString()!!,
                bodyColorLabel = parcel.readString()!!
        )
        override fun newArray(size: Int): Array<PlayerPicture?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Picture writes itself into the same parcel, so Picture.CREATOR must consume exactly
        // those values before the labels are read.
        picture.writeToParcel(parcel, 0)
        parcel.writeString(hairTypeLabel)
        parcel.writeString(hairColorLabel)
        parcel.writeString(eyesColorLabel)
        parcel.writeString(bodyColorLabel)
    }
}
