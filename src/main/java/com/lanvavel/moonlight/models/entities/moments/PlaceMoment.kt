/*
 * Packs a place, its quest items and its moves into a Parcel and rebuilds them from it. The layout
 * is the place, then a count followed by that many quest items, then a count followed by that many
 * moves. The Parcel constructor reads these back in the same order, so reordering either side
 * shifts every later read.
 */
package com.lanvavel.moonlight.models.entities.moments

import android.os.Parcel
import android.os.Parcelable

import com.lanvavel.moonlight.models.entities.Move
import com.lanvavel.moonlight.models.entities.QuestItemData

import java.util.ArrayList

data class PlaceMoment(
	val place: com.lanvavel.moonlight.models.entities.Place,
	val questItems: List<QuestItemData> = emptyList(),
	val moves: List<Move> = emptyList()
) : Moment(), Parcelable {
	constructor(parcel: Parcel) : this(
		com.lanvavel.moonlight.models.entities.Place.CREATOR.createFromParcel(parcel),
		ArrayList<QuestItemData>().apply {
			// A count of 0 repeats nothing, which leaves an empty list. A count of 2 reads two
			// consecutive items.
			repeat(parcel.readInt()) {
				add(QuestItemData.CREATOR.createFromParcel(parcel))
			}
		},
		ArrayList<Move>().apply {
			repeat(parcel.readInt()) {
				add(Move.CREATOR.createFromParcel(parcel))
			}
		}
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		place.writeToParcel(parcel, 0)
		parcel.writeInt(questItems.size)
		for (data in questItems) {
			data.writeToParcel(parcel, 0)
		}
		parcel.writeInt(moves.size)
		for (move in moves) {
			move.writeToParcel(parcel, 0)
		}
	}

	companion object CREATOR : Parcelable.Creator<PlaceMoment> {
		override fun createFromParcel(parcel: Parcel): PlaceMoment {
			return PlaceMoment(parcel)
		}

		override fun newArray(size: Int): Array<PlaceMoment?> {
			return arrayOfNulls(size)
		}
	}
}
