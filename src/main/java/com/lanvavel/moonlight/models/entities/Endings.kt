/*
 * A Parcelable set of three ending flags, each written as an int: 1 for true, 0 for false.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * Which endings the player reached with an NPC.
 */
data class Endings(
    val positive: Boolean = false,
    val neutral: Boolean = false,
    val negative: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (positive) 1 else 0)
        parcel.writeInt(if (neutral) 1 else 0)
        parcel.writeInt(if (negative) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Endings> {
        /**
         * Kotlin evaluates arguments left to right, so the three reads map back to positive,
         * neutral, negative in order; any nonzero int reads as true.
         */
        override fun createFromParcel(parcel: Parcel): Endings =
            Endings(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)

        override fun newArray(size: Int): Array<Endings?> = arrayOfNulls(size)
    }
}
