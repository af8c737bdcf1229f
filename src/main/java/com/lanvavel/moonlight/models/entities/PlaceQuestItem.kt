/*
 * Stores four float values, height, y, width and x, and moves them through an Android Parcel. They
 * are written one after another as raw floats, and CREATOR reads them back in that same sequence.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class PlaceQuestItem(val height: Float = 0f, val y: Float = 0f, val width: Float = 0f, val x: Float = 0f) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order height, y, width, x must match the read order used in createFromParcel.
        dest.writeFloat(height)
        dest.writeFloat(y)
        dest.writeFloat(width)
        dest.writeFloat(x)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaceQuestItem> {
            override fun createFromParcel(source: Parcel): PlaceQuestItem {
                // The arguments are positional, so the four reads fill height, y, width and x in
                // their declared order.
                return PlaceQuestItem(source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat())
            }

            override fun newArray(size: Int): Array<PlaceQuestItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
