/*
 * Checks when RatingManager calls its OnNeedRatingListener. It calls only for a NullMoment that
 * ends a non-zero episode outside a replay. It never calls after updateState(RATED), also for a
 * new manager built on the same context, so the state is kept outside the instance.
 */
package com.lanvavel.moonlight.managers

import com.lanvavel.moonlight.models.entities.Episode
import com.lanvavel.moonlight.models.entities.Place
import com.lanvavel.moonlight.models.entities.moments.NullMoment
import com.lanvavel.moonlight.models.entities.moments.PlaceMoment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RatingManagerTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun asksForRatingAtAnEpisodeEndUntilTheStateChanges() {
        val context = RuntimeEnvironment.getApplication()
        // Running count of listener calls; each assertion compares the total so far.
        var asked = 0
        val listener = object : RatingManager.OnNeedRatingListener {
            override fun onRatingNeeded() {
                asked++
            }
        }
        val manager = RatingManager(context).apply { setOnNeedRatingListener(listener) }

        // Episode 3 ended in normal play: the one case here that asks for a rating.
        manager.tryToShowRating(NullMoment(isReplay = false, endEpisode = Episode(id = 3)))
        assertEquals(1, asked)
        // Not for a replay, another moment or the intro's episode 0
        manager.tryToShowRating(NullMoment(isReplay = true, endEpisode = Episode(id = 3)))
        manager.tryToShowRating(PlaceMoment(Place()))
        manager.tryToShowRating(NullMoment(isReplay = false, endEpisode = Episode(id = 0)))
        assertEquals(1, asked)

        // Once rated, never again, also for a manager built later from the stored state
        manager.updateState(RatingManager.RATED)
        manager.tryToShowRating(NullMoment(endEpisode = Episode(id = 4)))
        // A fresh manager reads the stored RATED state, so it must not ask either; the count stays
        // 1.
        RatingManager(context).apply { setOnNeedRatingListener(listener) }.tryToShowRating(NullMoment(endEpisode = Episode(id = 4)))
        assertEquals(1, asked)
    }
}
