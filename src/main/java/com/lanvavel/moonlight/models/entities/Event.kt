/*
 * A Parcelable holding one string, the event type, written and read as a single string.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * An entry of meta.event; the app only carries it.
 */
data class Event(
    val type: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Event> {
        /**
         * A null string read from the parcel becomes the empty string, matching the constructor
         * default.
         */
        override fun createFromParcel(parcel: Parcel): Event = Event(parcel.readString() ?: "")

        override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
    }
}
