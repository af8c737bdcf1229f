/*
 * Carries one FAQ entry and its questions between Android components through hand-written Parcel
 * code; CREATOR unparcels through the secondary constructor.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class FaqData(
    val id: Int,
    val position: Int,
    val label: String,
    val avatar: Int,
    val questions: List<Question> = listOf()
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a missing label throws at the
     * !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        List(parcel.readInt()) { Question.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeString(label)
        parcel.writeInt(avatar)
        // The count goes before the questions so the constructor knows how many to read back, e.g.
        // 3 followed by three Question records.
        parcel.writeInt(questions.size)
        for (question in questions) {
            question.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FaqData> {
        override fun createFromParcel(parcel: Parcel): FaqData {
            return FaqData(parcel)
        }

        override fun newArray(size: Int): Array<FaqData?> {
            return arrayOfNulls(size)
        }
    }
}
