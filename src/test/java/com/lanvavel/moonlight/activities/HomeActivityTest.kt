/*
 * Runs Home screen scenarios through Play. A player's keys are kept, the app is launched to get
 * the intent of the screen it opens, Home is built from that intent, and Play.until runs the app
 * until a view reaches the awaited state. The scenarios cover resume opening StoryActivity for a
 * guest, the first-name step for a Facebook player without a name, and the popups behind each
 * button of the options menu.
 */
package com.lanvavel.moonlight.activities

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lanvavel.moonlight.fragments.account.FirstnameFragment
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.fragments.bank.BankFragment
import com.lanvavel.moonlight.fragments.journal.MenuJournalFragment
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.fragments.vampire.MenuVampiresFragment
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : PlayTest() {
    @Test
    fun aReturningGuestSeesTheIntroductionAndPlayOpensTheStory() {
        // A guest named "Mina" is signed in and its keys are stored in the prefs and in
        // ApiService.
        Play.guest()
        val intent = Play.launch()
        // With stored keys the launcher goes to Home, not to Login.
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        val home = Play.open(HomeActivity::class.java, intent)
        val chapter = home.findViewById<TextView>(R.id.chapter)
        // The chapter title is filled in after Home opens, so the test waits for non-empty text
        // before comparing.
        Play.until { chapter.text.takeIf { it.isNotEmpty() } }
        // A new guest is at the introduction.
        assertEquals(home.getString(R.string.introduction_title), chapter.text.toString())

        home.findViewById<View>(R.id.resume).performClick()
        // The resume click starts StoryActivity at once, so no wait is needed.
        val story = shadowOf(home).nextStartedActivity
        assertEquals(StoryActivity::class.java.name, story.component!!.className)
    }

    @Test
    fun withoutAFirstNamePlayAsksForOneThenOpensTheStory() {
        // Registering through Facebook with null names gives a player with no first name. 30 and
        // "30 - pub" are the dialog price and group that LoginActivityTest finds on a guest's
        // account.
        Play.keep(SessionRepository(ApiService.api).fastRegisterFacebook("fb-1", "token", null, null, 30, "30 - pub").blockingGet().data!!)
        val home = Play.open(HomeActivity::class.java, Play.launch())
        // resume becomes visible only once Home has loaded, so the test waits before clicking.
        Play.until { home.findViewById<View>(R.id.resume).takeIf { it.visibility == View.VISIBLE } }.performClick()

        Play.popup(home, FirstnameFragment::class.java)
        home.findViewById<EditText>(R.id.firstname_game).setText("Ana")
        // The valid button is enabled only after the name passes validation.
        Play.until { home.findViewById<View>(R.id.firstname_valid).takeIf { it.isEnabled } }.performClick()
        // The story starts only after the name has gone through, so the test waits for it.
        assertEquals(StoryActivity::class.java.name, Play.until { shadowOf(home).nextStartedActivity }.component!!.className)
    }

    @Test
    fun theConnectedMenuOpensBankJournalProfileVampiresAndAsksAGuestToRegisterBeforeDisconnecting() {
        Play.guest()
        val home = Play.open(HomeActivity::class.java, Play.launch())
        home.findViewById<View>(R.id.master_menu_button).performClick()
        val menu = Play.popup(home, OptionFragment::class.java).requireView()
        // Clicks a menu button and waits until the expected popup is shown and not hidden.
        fun open(button: View, popup: Class<*>) {
            button.performClick()
            Play.popup(home, popup)
        }
        open(menu.findViewById(R.id.bank_button), BankFragment::class.java)
        open(menu.findViewById(R.id.journal_button), MenuJournalFragment::class.java)
        // For a guest, profile leads to the finalize-registration alert.
        open(menu.findViewById(R.id.profile_button), FinalizeRegistrationAlertFragment::class.java)
        // The vampires button is found by its label among the menu's buttons.
        open(Play.firstOf(menu, Button::class.java) { it.text == home.getString(R.string.btn_lbl_menu_vampires) }!!, MenuVampiresFragment::class.java)
        menu.findViewById<View>(R.id.disconnect_button).performClick()
        Play.popup(home, FinalizeRegistrationAlertFragment::class.java)
        // A guest's disconnect asks for registration instead and starts no screen.
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
