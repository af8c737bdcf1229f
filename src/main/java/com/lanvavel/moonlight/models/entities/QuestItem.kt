/*
 * Describes a quest item as an InventoryItem that can cross a Parcel: writeToParcel emits each
 * field in declaration order and CREATOR rebuilds it by reading the same sequence, so the two
 * methods must change together.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class QuestItem (
	val episode: Episode? = null,
	val description: String = "",
	val displayable: Boolean = false,
	val placeQuestItem: PlaceQuestItem? = null,
	val purchaseInfo: PurchaseInfo? = null
) : InventoryItem(), Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Each nullable child is preceded by a 1/0 marker; for example, a null episode writes just
		// 0, and the reader then moves straight on to the description.
		if (episode == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			episode.writeToParcel(parcel, 0)
		}
		// description is non-null, so the reader's !! on readString holds for data written here.
		parcel.writeString(description)
		parcel.writeInt(if (displayable) 1 else 0)
		if (placeQuestItem == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			placeQuestItem.writeToParcel(parcel, 0)
		}
		if (purchaseInfo == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			purchaseInfo.writeToParcel(parcel, 0)
		}
	}

	companion object CREATOR : Parcelable.Creator<QuestItem> {
		override fun createFromParcel(parcel: Parcel) =
			QuestItem(
				if (parcel.readInt() == 0) null else Episode.CREATOR.createFromParcel(parcel),
				parcel.readString()!!,
				if (parcel.readInt() == 0) false else true,
				if (parcel.readInt() == 0) null else PlaceQuestItem.CREATOR.createFromParcel(parcel),
				if (parcel.readInt() == 0) null else PurchaseInfo.CREATOR.createFromParcel(parcel)
			)

		override fun newArray(size: Int) =
			arrayOfNulls<QuestItem>(size)
	}
}
