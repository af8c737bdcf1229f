/*
 * Records a dated, typed registration and parcels it, sending the Date as a Serializable and the
 * type as a string.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

data class Registration(
	val date: Date = Date(),
	val type: String = ""
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeSerializable(date)
		parcel.writeString(type)
	}

	override fun describeContents() = 0

	companion object CREATOR : Parcelable.Creator<Registration> {
		/**
		 * The casts rely on the order used by writeToParcel: the serialized Date comes first, then
		 * the type string.
		 */
		override fun createFromParcel(parcel: Parcel) =
			Registration(
				parcel.readSerializable() as Date,
				parcel.readString() as String
			)

		override fun newArray(size: Int) =
			arrayOfNulls<Registration>(size)
	}
}
