/*
 * Pairs a QuestItem with a fixed flag for parceling, writing the flag as 1 or 0 and then handing
 * the item's own fields to QuestItem.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class QuestItemData(val fixed: Boolean,
						 val questItem: QuestItem) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(if (fixed) 1 else 0)
		// No presence marker is needed because questItem is non-null; the reader calls
		// QuestItem.CREATOR directly after reading the flag.
		questItem.writeToParcel(parcel, 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<QuestItemData> {
		override fun createFromParcel(parcel: Parcel): QuestItemData {
			return QuestItemData(
				if (parcel.readInt() == 0) false else true,
				QuestItem.CREATOR.createFromParcel(parcel)
			)
		}

		override fun newArray(size: Int): Array<QuestItemData?> {
			return arrayOfNulls(size)
		}
	}
}
