/*
 * Bundles the user, their session, per-storyline state, the main story, marketing entries and
 * registration, and parcels them for Android. It also answers two questions about storyline 2:
 * whether it has started and which marketing entry belongs to it. Writing and reading follow one
 * fixed order, so any new field must go in at the same place in both writeToParcel and Creator.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Session(
    val user: User = User(),
    val userSession: UserSession = UserSession(),
    val storylineStateList: List<StorylineState> = emptyList(),
    val mainStory: MainStory? = MainStory(),
    @get:JvmName("getMarketing_2")
    val marketing: List<Marketing?> = emptyList(),
    val registration: Registration = Registration()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Session> = Creator()
    }

    /**
     * Takes the first state whose storylineId is 2 and gives false when no such state exists.
     */
    fun currentStoryIsStarted(): Boolean =
        storylineStateList.find { it.storylineId == 2 }?.started ?: false

    // First marketing entry belonging to storyline 2
    fun getMarketing(): Marketing? =
        marketing.find { it?.storyline?.id == 2 }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        user.writeToParcel(dest, 0)
        userSession.writeToParcel(dest, 0)
        dest.writeInt(storylineStateList.size)
        storylineStateList.forEach { it.writeToParcel(dest, 0) }
        if (mainStory != null) {
            dest.writeInt(1)
            mainStory.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(marketing.size)
        // Entries may be null, so each item after the list count gets its own 1 or 0 flag. A list
        // [a, null] writes 2, 1, a's fields, 0.
        marketing.forEach {
            if (it != null) {
                dest.writeInt(1)
                it.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
        registration.writeToParcel(dest, 0)
    }

    class Creator : Parcelable.Creator<Session> {
        override fun createFromParcel(source: Parcel): Session {
            // Reads into locals in the same sequence writeToParcel used, since each read advances
            // the parcel position.
            val user = User.CREATOR.createFromParcel(source)
            val userSession = UserSession.CREATOR.createFromParcel(source)
            val storylineStateList = List(source.readInt()) { StorylineState.CREATOR.createFromParcel(source) }
            val mainStory = if (source.readInt() != 0) MainStory.CREATOR.createFromParcel(source) else null
            val marketing = List(source.readInt()) { if (source.readInt() != 0) Marketing.CREATOR.createFromParcel(source) else null }
            val registration = Registration.CREATOR.createFromParcel(source)
            return Session(user, userSession, storylineStateList, mainStory, marketing, registration)
        }

        override fun newArray(size: Int): Array<Session?> {
            return arrayOfNulls(size)
        }
    }
}
