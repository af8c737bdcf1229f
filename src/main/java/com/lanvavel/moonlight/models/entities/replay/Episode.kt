/*
 * Moves episode metadata through a Parcel as strings and ints in declaration order. The special
 * flag is stored as the int 1 or 0.
 */
package com.lanvavel.moonlight.models.entities.replay

import android.os.Parcel
import android.os.Parcelable

data class Episode(
	val description: String,
	val id: Int,
	val name: String,
	val number: Int,
	val security: String,
	val special: Boolean
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readInt() != 0
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(description)
		parcel.writeInt(id)
		parcel.writeString(name)
		parcel.writeInt(number)
		parcel.writeString(security)
		parcel.writeInt(if (special) 1 else 0)
	}

	companion object CREATOR : Parcelable.Creator<Episode> {
		override fun createFromParcel(parcel: Parcel): Episode {
			return Episode(parcel)
		}

		override fun newArray(size: Int): Array<Episode?> {
			return arrayOfNulls(size)
		}
	}
}
