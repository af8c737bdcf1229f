/*
 * Robolectric tests open StoryActivity on an episode-end moment and check what each answer of the
 * rating popup does. episodeEnd builds a Null moment that ends one episode and names the next,
 * then opens the story through Play.open. rate sends a down, move and up touch sequence to the
 * star bar, and state reads the stored answer from the app's shared preferences. A low rating
 * leads to a feedback message, a five-star rating to the store page, and postponing or refusing
 * stores SHOW_LATER or NOT_REMIND.
 */
package com.lanvavel.moonlight.fragments.alert

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.Play
import com.lanvavel.moonlight.activities.PlayTest
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.managers.RatingManager
import com.lanvavel.moonlight.models.entities.Episode
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.NullMoment
import com.lanvavel.moonlight.services.api.ApiService
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rating popup that the end of an episode shows, and what each answer does. */
@RunWith(RobolectricTestRunner::class)
class RatingAlertFragmentTest : PlayTest() {
    /**
     * A getter, so each read returns the latest stored value; it reads 0 when nothing has been
     * stored yet.
     */
    private val state get() = RuntimeEnvironment.getApplication().getSharedPreferences("moonlight", 0).getInt(RatingManager.APPLICATION_RATING_STATE, 0)

    /** The story at the end of chapter 1, chapter 2 next. */
    private fun episodeEnd(): StoryActivity {
        ApiService.storyLine = "2"
        // The moment ends episode 21 and names episode 22 as next, which is the end of an episode
        // that brings up the popup.
        val end = Null(NullMoment(endEpisode = Episode(21, "The castle", 1), nextEpisode = Episode(22, "The library", 2)), null, null)
        return Play.open(StoryActivity::class.java, Intent(RuntimeEnvironment.getApplication(), StoryActivity::class.java)
            .putExtra("storyType", Null::class.java.name).putExtra("story", end))
    }

    /**
     * Play.popup finds the popup on the given story, and requireView throws if it has no view.
     */
    private fun StoryActivity.rating() = Play.popup(this, RatingAlertFragment::class.java).requireView()

    /** A finger slides along the stars up to [stars] (or, not [sliding], taps it) and lifts there. */
    private fun StoryActivity.rate(stars: Int, sliding: Boolean = true) {
        // Waits until the bar has been laid out, because the touch position is computed from its
        // width.
        val bar = Play.until { rating().findViewById<ScaleRatingBar>(R.id.rating_stars).takeIf { it.width > 0 } }
        // Points at the middle of the chosen star: with a width of 500 and 2 stars, x = 500 × 1.5
        // / 5 = 150, the centre of the second fifth.
        val x = bar.width * (stars - 0.5f) / 5
        // Without sliding, the MOVE event is filtered out, so the bar gets a plain down and up at
        // one spot.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).filter { sliding || it != MotionEvent.ACTION_MOVE })
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
    }

    @Test
    fun aLowRatingAsksForFeedbackAndAHighOneOpensTheStorePage() {
        Play.guest()
        Play.services()
        val story = episodeEnd()
        story.rate(2)
        val feedback = Play.popup(story, MessageFragment::class.java).requireView().findViewById<TextView>(R.id.message_text)
        assertEquals(story.getString(R.string.rating_low_feedback_message), feedback.text.toString())
        // A low rating starts no activity.
        assertNull(shadowOf(story).nextStartedActivity)

        // Rating again on the same popup with a tap checks that a single touch is enough to reach
        // five stars.
        story.rate(5, sliding = false)
        val store = Play.until { shadowOf(story).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.lanvavel.moonlight", store.dataString)
        assertEquals(RatingManager.RATED, state)
        // The popup closes after the store page has been opened.
        Play.until { story.supportFragmentManager.fragments.none { it is RatingAlertFragment }.takeIf { it } }
    }

    @Test
    fun laterAsksAgainAtTheNextEpisodeEndAndNeverStopsAsking() {
        Play.guest()
        Play.services()
        episodeEnd().rating().findViewById<View>(R.id.rating_postpone).performClick()
        assertEquals(RatingManager.SHOW_LATER, state)

        // A second episode end shows the popup again after SHOW_LATER.
        val next = episodeEnd().rating()
        // Ticking no-remind turns the postpone button into Never, and tapping it stores
        // NOT_REMIND.
        next.findViewById<View>(R.id.rating_no_remind_check).performClick()
        val never = next.findViewById<TextView>(R.id.rating_postpone)
        assertEquals("Never", never.text.toString())
        never.performClick()
        assertEquals(RatingManager.NOT_REMIND, state)
    }
}
