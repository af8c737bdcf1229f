package com.lanvavel.moonlight.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.IntDef
import com.lanvavel.moonlight.models.entities.moments.Moment
import com.lanvavel.moonlight.models.entities.moments.NullMoment
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class RatingManager(mContext: Context) {

    private val prefs: SharedPreferences = mContext.getSharedPreferences("moonlight", Context.MODE_PRIVATE)

    @State
    private var state = prefs.getInt(APPLICATION_RATING_STATE, SHOW_LATER)

    /**
     * @param updateTime Last time state updated in millis, current date by default
     */
    private var updateTime = prefs.getLong(APPLICATION_RATING_TIME, System.currentTimeMillis())

    /**
     * Writing the loaded values back stores the first-run time, so later launches read the same
     * timestamp instead of the current time.
     */
    init {
        // set default values
        prefs.edit().putInt(APPLICATION_RATING_STATE, state).apply()
        prefs.edit().putLong(APPLICATION_RATING_TIME, updateTime).apply()
    }

    /**
     * @return If the rating state is still [SHOW_LATER]
     */
    private val isRatingNeeded: Boolean
        get() = state == SHOW_LATER

    /**
     * @return If rating needed for a non replayed NullMoment whose end episode id is at least 1
     */
    private fun isRatingNeeded(storyMoment: Moment): Boolean {
        // Only a NullMoment that is not a replay and whose end episode id is 1 or more can trigger
        // a rating. Every other Moment returns false.
        return when (storyMoment) {
            is NullMoment -> isRatingNeeded && !storyMoment.isReplay && storyMoment.endEpisode.id >= 1
            else -> false
        }
    }

    private var onNeedRatingListener: OnNeedRatingListener? = null

    /**
     * Sets the listener called when a rating should be shown
     */
    fun setOnNeedRatingListener(onNeedRatingListener: OnNeedRatingListener) {
        this.onNeedRatingListener = onNeedRatingListener
    }

    fun tryToShowRating() {
        if (isRatingNeeded) {
            onNeedRatingListener?.onRatingNeeded()
        }
    }

    fun tryToShowRating(storyMoment: Moment) {
        if (isRatingNeeded(storyMoment)) {
            onNeedRatingListener?.onRatingNeeded()
        }
    }

    /**
     * Update the rating state
     *
     * @param state New state
     */
    fun updateState(@State state: Int) {
        // Any Int is accepted here. @IntDef limits callers only through lint checks.
        this.state = state

        // update state
        updateTime = System.currentTimeMillis()
        // apply() writes asynchronously, and state and time go through two separate edits.
        prefs.edit().putInt(APPLICATION_RATING_STATE, state).apply()
        prefs.edit().putLong(APPLICATION_RATING_TIME, updateTime).apply()
    }

    /**
     * Switch state
     */
    @IntDef(SHOW_LATER, RATED, NOT_REMIND)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class State

    /**
     * Listener notified when a rating should be shown
     */
    interface OnNeedRatingListener {
        fun onRatingNeeded()
    }

    companion object {
        const val APPLICATION_RATING_TIME = "APPLICATION_RATING_TIME"
        const val APPLICATION_RATING_STATE = "APPLICATION_RATING_STATE"

        /**
         * State linked to
         * [APPLICATION_RATING_STATE]
         */
        const val SHOW_LATER = 1
        /**
         * Values are powers of two, but state is only ever compared with ==.
         */
        const val RATED = 2
        const val NOT_REMIND = 4
    }
}
