/*
 * Writes a move to a destination into a Parcel: the nested destination place first, then the price
 * and the x, y, width and height floats. The destination place has no presence flag, so its fields
 * must be read in full before the price.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class Move(
    val destinationPlace: DestinationPlace = DestinationPlace(),
    val price: Int = 0,
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f
) : Parcelable {
    constructor(parcel: Parcel) : this(
        DestinationPlace.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    /**
     * The order here must match the constructor. The four floats share one type, so reordering
     * them would swap coordinates without raising any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        destinationPlace.writeToParcel(parcel, 0)
        parcel.writeInt(price)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Creator<Move> {
        override fun createFromParcel(parcel: Parcel): Move = Move(parcel)
        override fun newArray(size: Int): Array<Move?> = arrayOfNulls(size)
    }
}
