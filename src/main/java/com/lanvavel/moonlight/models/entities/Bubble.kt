/*
 * Holds one positioned text bubble that sorts by its vertical coordinate and travels between
 * Android components through a Parcel. writeToParcel and CREATOR.createFromParcel must use the
 * same field order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Bubble
    constructor(val id: Int = 0, val text: String = "", var x: Double = Double.NaN, var y: Double = Double.NaN, var maxWidth: Double = Double.NaN, var minHeight: Double = Double.NaN) : Parcelable, Comparable<Bubble> {

    // Orders by y only. A NaN y, which is the default, makes both tests false and returns 0, so an
    // unpositioned bubble compares equal to every other bubble.
    override fun compareTo(other: Bubble) = when {
        y > other.y -> 1
        y < other.y -> -1
        else -> 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(text)
        parcel.writeDouble(x)
        parcel.writeDouble(y)
        parcel.writeDouble(maxWidth)
        parcel.writeDouble(minHeight)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Bubble> {

        override fun createFromParcel(parcel: Parcel) = Bubble(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble()
        )

        override fun newArray(size: Int) = arrayOfNulls<Bubble>(size)
    }
}
