/*
 * Parcels a StoryData as the type string followed by an optional State, using an int flag to
 * record whether the State is present. The Creator mirrors this layout.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

open class StoryData(
    val type: String = "",
    val state: State? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // Flag 1 means the State's fields follow; flag 0 means nothing follows, and reading yields
        // null.
        if (state != null) {
            parcel.writeInt(1)
            state.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<StoryData> {
        override fun createFromParcel(parcel: Parcel): StoryData = StoryData(
            parcel.readString()!!,
            if (parcel.readInt() != 0) State.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<StoryData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryData> = Creator()
    }
}
