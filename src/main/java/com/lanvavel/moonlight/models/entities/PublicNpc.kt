/*
 * Holds an Npc with a lock flag and optional Endings, flattening them into a Parcel in a fixed
 * order that CREATOR reads back in exactly the same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class PublicNpc(
	val locked: Boolean = false,
	val npc: Npc,
	val endings: Endings? = Endings()
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(if (locked) 1 else 0)
		npc.writeToParcel(parcel, 0)
		// Endings can be null despite its default, so a 1/0 presence marker comes first; a 0 means
		// nothing more is written, and the reader returns null.
		if (endings == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			endings.writeToParcel(parcel, 0)
		}
	}

	override fun describeContents() = 0

	companion object CREATOR : Parcelable.Creator<PublicNpc> {
		override fun createFromParcel(parcel: Parcel) =
			PublicNpc(
				if (parcel.readInt() == 0) false else true,
				Npc.CREATOR.createFromParcel(parcel),
				if (parcel.readInt() == 0) null else Endings.CREATOR.createFromParcel(parcel)
			)

		override fun newArray(size: Int) =
			arrayOfNulls<PublicNpc>(size)
	}
}
