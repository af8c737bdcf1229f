/*
 * A Parcelable item whose parcel form records only that it exists, so unparcelling rebuilds a
 * default object.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

open class InventoryItem(): Parcelable {
    var id: Int = 0
        private set
    var version: Int = 0
        private set
    val name: String = ""
    val security: String = ""

    // Only a presence marker is parcelled, the fields are not
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InventoryItem> {
        override fun createFromParcel(parcel: Parcel): InventoryItem? {
            // A nonzero marker yields a fresh InventoryItem, so id and version come back as 0 and
            // name and security come back empty; a 0 marker yields null.
            return if (parcel.readInt() != 0) InventoryItem() else null
        }

        override fun newArray(size: Int): Array<InventoryItem?> {
            return arrayOfNulls(size)
        }
    }

}
