/*
 * Carries a single price through a Parcel as one int, which CREATOR reads straight back; adding a
 * field means changing both sides in the same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class PurchaseInfo(
	val price: Int
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(price)
	}

	override fun describeContents() = 0

	companion object CREATOR : Parcelable.Creator<PurchaseInfo> {
		override fun createFromParcel(parcel: Parcel) =
			PurchaseInfo(parcel.readInt())

		override fun newArray(size: Int) =
			arrayOfNulls<PurchaseInfo>(size)
	}
}
