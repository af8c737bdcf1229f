/*
 * Opens LoginActivity with Robolectric against the test game server and drives its popups the way
 * a player does. Each click or typed text is followed by idling the main looper, so that fragment
 * transactions and validation run before the checks. The checks cover the popups in the fragment
 * manager, the keys in ApiService and the prefs, the activities started, and the account the
 * server kept, which is read by reflection. Teardown destroys every opened activity, clears the
 * Facebook access token and sets ApiService.storyLine back to "2", so that state does not carry
 * into the next test.
 */
package com.lanvavel.moonlight.activities

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.account.FirstnameFragment
import com.lanvavel.moonlight.fragments.alert.CguValidationFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.fragments.session.ForgottenPasswordFragment
import com.lanvavel.moonlight.fragments.session.LoginFragment
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.models.viewmodels.ServerTest
import com.lanvavel.moonlight.server.GameServer
import com.lanvavel.moonlight.services.api.ApiService
import com.facebook.AccessToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The login screen's jobs, driven through LoginActivity and its popups against the game server
 * stand-in, as the start opens it for a player without keys.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : ServerTest() {

    /**
     * Read again on each access, so it always reflects the latest commit.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("moonlight", Context.MODE_PRIVATE)

    // the managers' LiveData outlive a test: its activities are destroyed so they stop observing
    private val opened = mutableListOf<ActivityController<LoginActivity>>()

    @After
    fun tearDown() {
        // Destroyed so the activities stop observing the managers' LiveData in later tests.
        opened.forEach { it.pause().stop().destroy() }
        // Clears any Facebook token set during a test.
        AccessToken.setCurrentAccessToken(null)
        // Guest play changes storyLine (it is "1" after the intro), so it is set back for the next
        // test.
        ApiService.storyLine = "2"
    }

    /** Opens the login screen; termsAgreed, when given, is stored first. */
    private fun open(termsAgreed: Boolean? = true): LoginActivity {
        // Null skips the write and keeps whatever an earlier open stored. The terms test relies on
        // this to check that an acceptance persists.
        termsAgreed?.let { prefs.edit().putBoolean("cgu_agreement", it).commit() }
        // The controller is recorded so tearDown can destroy it.
        return Robolectric.buildActivity(LoginActivity::class.java).setup().also { opened.add(it) }.get()
    }

    /**
     * The most recently added popup of type F that is added and not hidden, or null. reified lets
     * the is check use F at runtime.
     */
    private inline fun <reified F : Fragment> LoginActivity.popup(): F? =
        supportFragmentManager.fragments.lastOrNull { it is F && it.isAdded && !it.isHidden } as F?

    private fun LoginActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Runs the work the click posted, such as showing a popup, before the test looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun LoginActivity.type(id: Int, text: String) {
        // Setting the text fires the field's validation, and idling lets its result reach the
        // buttons.
        findViewById<TextView>(id).text = text
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when no message popup is shown.
     */
    private fun LoginActivity.message(): String? =
        popup<MessageFragment>()?.requireView()?.findViewById<TextView>(R.id.message_text)?.text?.toString()

    /**
     * Each started intent is returned once, so a later call gives null unless another screen was
     * started.
     */
    private fun LoginActivity.started(): Intent? = shadowOf(this).nextStartedActivity

    private fun emailAccount(email: String, password: String) {
        // The server must accept this address and password without error, so that the later login
        // with them can succeed.
        assertNull(SessionRepository(ApiService.api).signin(email, password).blockingGet().error)
    }

    /** The account the stand-in keeps for a public key (its state has no endpoint of its own). */
    private fun serverAccount(publicKey: String): Any {
        // Reads the server's private "game" field, then that object's "keyAccounts" map. Renaming
        // either field breaks these tests, and !! throws if no account holds the key.
        val game = GameServer::class.java.getDeclaredField("game").apply { isAccessible = true }.get(server)
        val keys = game.javaClass.getDeclaredField("keyAccounts").apply { isAccessible = true }.get(game) as Map<*, *>
        return keys[publicKey]!!
    }

    /**
     * getDeclaredField looks only on the object's own class, not its superclasses.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun termsShowOnFirstOpenAndNotAgainOnceAccepted() {
        // With the flag stored as false, the terms popup shows on open.
        val login = open(termsAgreed = false)
        assertNotNull(login.popup<CguValidationFragment>())

        login.click(R.id.cgu_validation_button)

        // Accepting stores the flag as true and closes the popup.
        assertTrue(prefs.getBoolean("cgu_agreement", false))
        assertNull(login.popup<CguValidationFragment>())
        // Reopening without writing the flag shows no terms popup, because the stored true is
        // kept.
        assertNull(open(termsAgreed = null).popup<CguValidationFragment>())
    }

    @Test
    fun guestPlaysWithAFirstNameAndTheIntroOpens() {
        val login = open()
        login.click(R.id.login_play)
        assertNotNull(login.popup<FirstnameFragment>())

        login.type(R.id.firstname_game, "Mina")
        login.click(R.id.firstname_valid)

        val story = await { login.started() }
        assertEquals(StoryActivity::class.java.name, story.component!!.className)
        assertEquals(DialogScene::class.java.name, story.getStringExtra("storyType"))
        assertTrue(story.getParcelableExtra<DialogScene>("story")!!.moment.dialogs.isNotEmpty())
        // The login screen finishes once the story opens.
        assertTrue(login.isFinishing)
        // The guest's intro sets storyLine to "1".
        assertEquals("1", ApiService.storyLine)

        // the keys the stand-in issued, in memory and in the prefs
        assertEquals(ApiService.publicKey, prefs.getString(Config.publicKey, null))
        assertEquals(ApiService.privateKey, prefs.getString(Config.privateKey, null))
        val account = serverAccount(ApiService.publicKey)
        assertEquals("Mina", account.field("firstname"))
        // the remote config's defaults for the price and the group
        assertEquals(30, account.field("dialogPrice"))
        assertEquals("30 - pub", account.field("playerGroup"))
    }

    @Test
    fun guestPlayWithoutServerShowsTheErrorAndStays() {
        val login = open()
        login.click(R.id.login_play)
        login.type(R.id.firstname_game, "Mina")
        // The server is stopped only after typing, so only the submit meets no server.
        server.stop()
        try {
            login.click(R.id.firstname_valid)
            await { login.message() }
        } finally {
            // The finally block restarts the server even if the wait fails, so later tests still
            // have one.
            server = GameServer.start(GameServer.DEFAULT_PORT)
        }
        assertNull(login.started())
        // No keys were stored, so the key is still "anonymous".
        assertEquals("anonymous", ApiService.publicKey)
        // the first name stays, ready for another try
        assertNotNull(login.popup<FirstnameFragment>())
        assertTrue(login.findViewById<View>(R.id.firstname_valid).isEnabled)
    }

    @Test
    fun emailLoginAfterACancelledPlayOpensHomeOnce() {
        emailAccount("ada@example.com", "password1")
        val login = open()
        // Play, then back: the guest flow is left before any session
        login.click(R.id.login_play)
        // Back closes the first-name popup before any session exists.
        login.onBackPressed()
        login.click(R.id.login_login)
        assertNotNull(login.popup<LoginFragment>())

        login.type(R.id.login_email, "ada@example.com")
        login.type(R.id.login_password, "password1")
        login.click(R.id.login_valid)

        val home = await { login.started() }
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        val session = home.getParcelableExtra<Session>("session")!!
        assertEquals(session.userSession.publicKey, ApiService.publicKey)
        assertEquals(ApiService.publicKey, prefs.getString(Config.publicKey, null))
        assertEquals(ApiService.privateKey, prefs.getString(Config.privateKey, null))
        // A further idle must not start Home a second time.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(login.started())
    }

    @Test
    fun wrongPasswordShowsTheErrorAndClearsThePassword() {
        emailAccount("bob@example.com", "password1")
        val login = open()
        login.click(R.id.login_login)
        login.type(R.id.login_email, "bob@example.com")
        login.type(R.id.login_password, "password2")
        login.click(R.id.login_valid)

        await { login.message() }
        assertEquals("Wrong password.", login.message())
        // The error shows in a single MessageFragment, with no duplicate.
        assertEquals(1, login.supportFragmentManager.fragments.count { it is MessageFragment })
        // The wrong password is cleared from its field.
        assertEquals("", login.findViewById<TextView>(R.id.login_password).text.toString())
        assertNull(login.started())
        assertEquals("anonymous", ApiService.publicKey)
    }

    @Test
    fun forgottenPasswordShowsTheSuccessOnlyAfterTheServerAccepts() {
        emailAccount("cat@example.com", "password1")
        val login = open()
        login.click(R.id.login_login)
        login.click(R.id.login_forgotten_password)
        assertNotNull(login.popup<ForgottenPasswordFragment>())
        val success = login.getString(R.string.forgotten_email_message)

        // an unknown address: the server's error, no success
        login.type(R.id.popup_edit, "nobody@example.com")
        login.click(R.id.popup_valid)
        await { login.message() }
        assertEquals("No account uses this email address.", login.message())
        // Tapping the message closes it, so the next check can see a fresh one.
        login.popup<MessageFragment>()!!.contentView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(login.message())

        // a known one, after the earlier refusal: the success message
        login.type(R.id.popup_edit, "cat@example.com")
        // Advances the main looper's clock 2 s, so delayed work from the refusal and typing runs
        // before the second submit.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        login.click(R.id.popup_valid)
        await { login.message() }
        assertEquals(success, login.message())
    }

    @Test
    fun facebookUserIsFastRegisteredOnceThenLoggedIn() {
        var login = open()
        login.click(R.id.login_facebook)
        // A new Facebook user is registered and sent to Home without a message.
        var home = await { login.started() }
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        val registered = home.getParcelableExtra<Session>("session")!!
        assertNull(login.message())
        assertEquals(registered.userSession.publicKey, prefs.getString(Config.publicKey, null))

        // the same Facebook user, another time: logged in to the same account with new keys
        ApiService.deleteKeys(login)
        login = open()
        login.click(R.id.login_facebook)
        home = await { login.started() }
        val loggedIn = home.getParcelableExtra<Session>("session")!!
        assertEquals(registered.user.id, loggedIn.user.id)
        // The same user gets new keys, and ApiService holds them.
        assertFalse(registered.userSession.publicKey == loggedIn.userSession.publicKey)
        assertEquals(loggedIn.userSession.publicKey, ApiService.publicKey)
    }

    @Test
    fun backClosesTheTopPopupThenLeaves() {
        val login = open()
        login.click(R.id.login_login)
        login.click(R.id.login_forgotten_password)

        // The first back closes only the top popup, forgotten-password, and leaves login under it.
        login.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(login.popup<ForgottenPasswordFragment>())
        assertNotNull(login.popup<LoginFragment>())

        login.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(login.popup<LoginFragment>())
        // Closing the last popup does not yet finish the activity.
        assertFalse(login.isFinishing)

        login.onBackPressed()
        // With no popup left, back finishes the activity. isFinishing is set at once, so no idle
        // is needed.
        assertTrue(login.isFinishing)
    }

    @Test
    fun fieldsAreValidatedBeforeTheirButtonsAllowASubmit() {
        val login = open()
        // e-mail and password: a well-formed address and at least 8 characters
        login.click(R.id.login_login)
        val connect = login.findViewById<View>(R.id.login_valid)
        // "ada@example" has no dot after the domain, so it is refused even with an 8-character
        // password.
        login.type(R.id.login_email, "ada@example")
        login.type(R.id.login_password, "password1")
        assertFalse(connect.isEnabled)
        login.type(R.id.login_email, "ada@example.com")
        assertTrue(connect.isEnabled)
        // "pass" has 4 characters, under the minimum of 8.
        login.type(R.id.login_password, "pass")
        assertFalse(connect.isEnabled)
        login.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        // first name: 3 to 30 letters or spaces; an empty one is refused too, even after the
        // login popup has been closed
        login.click(R.id.login_play)
        val play = login.findViewById<View>(R.id.firstname_valid)
        val error = login.findViewById<TextView>(R.id.firstname_error)
        assertFalse(play.isEnabled)
        // "Mo" has 2 letters, under 3, so the length error shows.
        login.type(R.id.firstname_game, "Mo")
        assertFalse(play.isEnabled)
        assertEquals(login.getString(R.string.error_fisrtname_lenght), error.text.toString())
        // The digit in "Mina2" brings the character error.
        login.type(R.id.firstname_game, "Mina2")
        assertFalse(play.isEnabled)
        assertEquals(login.getString(R.string.error_fisrtname_incorrect_char), error.text.toString())
        // Letters with a space are accepted, and the error view is hidden.
        login.type(R.id.firstname_game, "Mina Rose")
        assertTrue(play.isEnabled)
        assertEquals(View.GONE, error.visibility)
    }
}
