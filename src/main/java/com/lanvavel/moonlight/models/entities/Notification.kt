/*
 * A Parcelable server notification with amounts and an optional episode, written field by field in
 * declaration order and read back in that same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Notification(
    val type: String = "",
    val newAmount: Int = 0,
    val change: Int = 0,
    val actionPointsNewAmount: Int = 0,
    val maxDailyActionPoints: Int = 0,
    val episode: Episode? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(newAmount)
        parcel.writeInt(change)
        parcel.writeInt(actionPointsNewAmount)
        parcel.writeInt(maxDailyActionPoints)
        // Writes 1 then the episode's fields, or just 0 when it is null; createFromParcel reads
        // this flag after the four ints, so the field order here and there must stay matched.
        episode?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Notification> {
        /**
         * type falls back to the empty string when the parcel holds null.
         */
        override fun createFromParcel(parcel: Parcel): Notification = Notification(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() != 0) Episode.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<Notification?> = arrayOfNulls(size)
    }
}
