/*
 * Writes two lists into a Parcel, notifications first and then events, each as a size followed by
 * its elements, and rebuilds them in the same order. For example, one notification and no events
 * are written as 1, that notification's fields, then 0.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class Meta(
    val notifications: List<Notification> = emptyList(),
    val event: List<Event> = emptyList()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        ArrayList<Notification>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(Notification.CREATOR.createFromParcel(parcel))
            }
        },
        ArrayList<Event>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(Event.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(notifications.size)
        notifications.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(event.size)
        event.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Creator<Meta> {
        override fun createFromParcel(parcel: Parcel): Meta = Meta(parcel)
        override fun newArray(size: Int): Array<Meta?> = arrayOfNulls(size)
    }
}
