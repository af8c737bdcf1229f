/*
 * Bundles four integer counters for points and replays, and writes them to a Parcel as four ints
 * that CREATOR reads back in the same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Currencies(
        var actionPoints: Int = 0,
        var bonusActionPoints: Int = 0,
        var replays: Int = 0,
        var maxDailyActionPoints: Int = 0
) : Parcelable {

    /**
     * Parcel values carry no names, so this order must match the order of the constructor
     * arguments in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(actionPoints)
        parcel.writeInt(bonusActionPoints)
        parcel.writeInt(replays)
        parcel.writeInt(maxDailyActionPoints)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Currencies> {

        override fun createFromParcel(parcel: Parcel) = Currencies(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<Currencies>(size)
    }
}
