/*
 * Carries a place moment together with optional music and sound through an Android Parcel.
 * writeToParcel writes the moment first. For each optional value it then writes an int flag, 1 for
 * present and 0 for null, and the value's data only when the flag is 1. The Parcel constructor
 * reads in exactly that order, so both sides must change together.
 */
package com.lanvavel.moonlight.models.entities.moments

import android.os.Parcel
import android.os.Parcelable

import com.lanvavel.moonlight.models.entities.Music
import com.lanvavel.moonlight.models.entities.Sound
import com.lanvavel.moonlight.models.entities.StoryData

data class Place(
	val moment: PlaceMoment,
	val music: Music?,
	val sound: Sound?
) : StoryData(), Parcelable {
	constructor(parcel: Parcel) : this(
		PlaceMoment.CREATOR.createFromParcel(parcel),
		if (parcel.readInt() != 0) Music.CREATOR.createFromParcel(parcel) else null,
		if (parcel.readInt() != 0) Sound.CREATOR.createFromParcel(parcel) else null
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		moment.writeToParcel(parcel, 0)
		if (music != null) {
			parcel.writeInt(1)
			music.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
		if (sound != null) {
			parcel.writeInt(1)
			sound.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
	}

	companion object CREATOR : Parcelable.Creator<Place> {
		override fun createFromParcel(parcel: Parcel): Place {
			return Place(parcel)
		}

		override fun newArray(size: Int): Array<Place?> {
			return arrayOfNulls(size)
		}
	}
}
