/*
 * Represents a question-and-answer entry with a position, tags and four boolean flags, parceled
 * field by field in declaration order, which CREATOR mirrors.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Question(
	val id: Int,
	val position: Int,
	val question: String,
	val answer: String,
	val tags: String,
	val frequent: Boolean,
	val contact: Boolean,
	val payment: Boolean,
	val enabled: Boolean
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeInt(position)
		parcel.writeString(question)
		parcel.writeString(answer)
		parcel.writeString(tags)
		// Flags are written as 1 or 0; the reader treats any nonzero int as true.
		parcel.writeInt(if (frequent) 1 else 0)
		parcel.writeInt(if (contact) 1 else 0)
		parcel.writeInt(if (payment) 1 else 0)
		parcel.writeInt(if (enabled) 1 else 0)
	}

	override fun describeContents() = 0

	/**
	 * Any string conversion of a Question yields only its question text, leaving out the answer,
	 * tags and flags.
	 */
	override fun toString(): String {
		return question
	}

	companion object CREATOR : Parcelable.Creator<Question> {
		override fun createFromParcel(parcel: Parcel) =
			Question(
				parcel.readInt(),
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0
			)

		override fun newArray(size: Int) =
			arrayOfNulls<Question>(size)
	}
}
