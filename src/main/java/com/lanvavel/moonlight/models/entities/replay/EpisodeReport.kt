/*
 * Bundles the current episode state, a list of earlier states and a spin-off access flag for
 * Parcel transport. writeToParcel emits the current state, then the count and each earlier state,
 * then 1 or 0 for the flag. The constructor reads these in that same order.
 */
package com.lanvavel.moonlight.models.entities.replay

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class EpisodeReport(
	val current: EpisodeState,
	val previous: List<EpisodeState>,
	val spinOffAccess: Boolean
) : Parcelable {
	constructor(parcel: Parcel) : this(
		EpisodeState.CREATOR.createFromParcel(parcel),
		ArrayList<EpisodeState>().apply {
			// Reads exactly the written count of states, and a count of 0 leaves the list empty.
			repeat(parcel.readInt()) {
				add(EpisodeState.CREATOR.createFromParcel(parcel))
			}
		},
		parcel.readInt() != 0
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		current.writeToParcel(parcel, 0)
		parcel.writeInt(previous.size)
		for (state in previous) {
			state.writeToParcel(parcel, 0)
		}
		parcel.writeInt(if (spinOffAccess) 1 else 0)
	}

	companion object CREATOR : Parcelable.Creator<EpisodeReport> {
		override fun createFromParcel(parcel: Parcel): EpisodeReport {
			return EpisodeReport(parcel)
		}

		override fun newArray(size: Int): Array<EpisodeReport?> {
			return arrayOfNulls(size)
		}
	}
}
