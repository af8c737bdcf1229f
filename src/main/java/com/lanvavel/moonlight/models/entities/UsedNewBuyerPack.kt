/*
 * A Parcelable wrapper around one pack id, written and read as a single int.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A new-buyer pack the player already bought.
 */
data class UsedNewBuyerPack(
    val id: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UsedNewBuyerPack> {
        /**
         * Reads the single int that writeToParcel wrote; nothing else belongs to this object in
         * the parcel.
         */
        override fun createFromParcel(parcel: Parcel): UsedNewBuyerPack = UsedNewBuyerPack(parcel.readInt())

        override fun newArray(size: Int): Array<UsedNewBuyerPack?> = arrayOfNulls(size)
    }
}
