/*
 * Drives a first launch through the login screen and checks which Firebase Analytics event names
 * are logged, and in what order. Accepting the terms popup logs "download_end". Playing as a guest
 * with a first name, up to the story screen, adds "registration". The event list is read through
 * analytics.loggedEvents, whose pairs carry the event name first.
 */
package com.lanvavel.moonlight.managers

import android.view.View
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.LoginActivity
import com.lanvavel.moonlight.activities.Play
import com.lanvavel.moonlight.activities.PlayTest
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.fragments.alert.CguValidationFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The analytics events reach Firebase Analytics when a new player starts the game. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest : PlayTest() {
    @Test
    fun acceptingTheTermsAndPlayingAsAGuestAreTracked() {
        val analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        // Only events logged after this count are compared, so events from setup or from earlier
        // tests in the same process do not change the expected lists.
        val before = analytics.loggedEvents.size
        val login = Play.open(LoginActivity::class.java, Play.launch())
        Play.popup(login, CguValidationFragment::class.java).requireView().findViewById<View>(R.id.cgu_validation_button).performClick()
        assertEquals(listOf("download_end"), analytics.loggedEvents.drop(before).map { it.first })

        login.findViewById<View>(R.id.login_play).performClick()
        Play.until { login.findViewById<TextView>(R.id.firstname_game) }.text = "Mina"
        // takeIf makes the lambda give null while the button is still disabled, so the click is
        // only made once the typed name has enabled it.
        Play.until { login.findViewById<View>(R.id.firstname_valid).takeIf { it.isEnabled } }.performClick()
        assertEquals(StoryActivity::class.java.name, Play.until { shadowOf(login).nextStartedActivity }.component!!.className)
        // The whole ordered list is compared, so a second "download_end" or a missing
        // "registration" fails the test.
        assertEquals(listOf("download_end", "registration"), analytics.loggedEvents.drop(before).map { it.first })
    }
}
