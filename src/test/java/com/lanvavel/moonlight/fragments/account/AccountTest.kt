/*
 * Robolectric tests drive the account profile screens end to end against a game server that is
 * started for each test. Each test launches the app with a guest's keys, follows the launcher into
 * Home and opens the profile, then taps through forms and checks both the views and the user the
 * server sends back. The abstract base owns the shared lifecycle: the server starts before each
 * test, and tearDown destroys the opened Home, clears the stored keys, the Facebook token and
 * Koin, then stops the server. The shown and await helpers poll through Play.until until a
 * fragment or a value appears, and the click, type, text and enabled extensions reach views by id.
 * AccountJobsTest covers changes that succeed, and AccountValidationTest covers form rules and
 * refusals from the server.
 */
package com.lanvavel.moonlight.fragments.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.activities.HomeActivity
import com.lanvavel.moonlight.activities.LauncherActivity
import com.lanvavel.moonlight.activities.LoginActivity
import com.lanvavel.moonlight.activities.Play
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.models.repositories.UserRepository
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.server.GameServer
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.android.controller.ActivityController
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.fragments.session.RegisterFragment
import com.lanvavel.moonlight.models.entities.User
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.utils.NpcResourceResolver
import com.lanvavel.moonlight.views.ValidatableEditText
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The profile screens, opened from Home's connected menu after the app is launched with a player's keys. */
abstract class AccountScreens {
    /**
     * Assigned before each test by startServer and stopped last in tearDown, after the keys and
     * Koin are cleared.
     */
    private lateinit var server: GameServer
    /**
     * Stays null until openProfile runs; tearDown uses safe calls, so a test that never opens Home
     * still tears down.
     */
    private var opened: ActivityController<HomeActivity>? = null
    /**
     * The Home activity that shown searches; reading it before openProfile throws, because it is
     * lateinit.
     */
    lateinit var home: ApplicationActivity

    @Before
    fun startServer() { server = Play.server() }

    // the managers' LiveData outlive a test: the activity is destroyed so it stops observing
    @After
    fun tearDown() {
        // Pause, stop and destroy run in the same order as on a device, so the fragments detach
        // and stop observing before the shared state below is cleared.
        opened?.pause()?.stop()?.destroy()
        AppHost.forgetScreens()
        // The keys and the current Facebook token are cleared so that a following test starts
        // without this test's session.
        ApiService.deleteKeys(RuntimeEnvironment.getApplication())
        AccessToken.setCurrentAccessToken(null)
        stopKoin()
        server.stop()
    }

    /** A guest (or one who has finalized with an email and a password) launches the app and opens the profile. */
    fun openProfile(registered: Boolean) {
        // Every test starts from a new guest, so edits in one test are not seen by the server user
        // of another.
        val keys = Play.guest("Mina").userSession
        if (registered) {
            // The guest's keys sign the finalize call, so the email and password attach to this
            // same user.
            ApiService.publicKey = keys.publicKey
            ApiService.privateKey = keys.privateKey
            // blockingGet waits for the server to store the credentials before the launcher runs,
            // so the launcher loads a registered user.
            SessionRepository(ApiService.api).fastSigninCompleted("mina@example.org", "secret12").blockingGet()
        }
        // the launcher is destroyed once it has opened Home, as on a device
        Play.services()
        // setup takes the launcher through create, start and resume, which is when it loads the
        // user and starts the next screen.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // Home is built from the intent the launcher started, so it receives whatever extras the
        // launcher put in it.
        val next = await { shadowOf(launcher.get()).nextStartedActivity }
        launcher.pause().stop().destroy()
        opened = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        // Kept typed as ApplicationActivity for shown, while the cast on the next line is needed
        // to call openProfile.
        home = opened!!.get()
        (home as HomeActivity).openProfile(View(home))
    }

    /**
     * Returns a non-null T, because Play.until keeps polling while the lambda answers null.
     */
    fun <T> await(what: () -> T?): T = Play.until(what)

    /**
     * filterIsInstance needs the reified type. lastOrNull with isVisible and a view takes the most
     * recently added visible fragment of that type, which skips fragments that are hidden or not
     * yet inflated.
     */
    protected inline fun <reified T : Fragment> shown(): T = await {
        home.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isVisible && it.view != null }
    }

    /**
     * requireView throws if the fragment has no view yet, so these helpers are called only on
     * fragments that shown returned.
     */
    fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)
    fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    fun Fragment.enabled(id: Int) = requireView().findViewById<View>(id).isEnabled

    /**
     * Reads the user back from the server with the keys ApiService holds at that moment; data!!
     * throws if the response carries no data.
     */
    fun serverUser(): User = UserRepository(ApiService.api).getUser().blockingGet().data!!.user

    /** A guest launches the app, accepts the finalize prompt and sends the register form with [email]. */
    fun registerFromThePrompt(email: String): RegisterFragment {
        openProfile(false)
        // Okay on the finalize prompt leads to the register form, which is filled with the fixed
        // password used throughout these tests.
        shown<FinalizeRegistrationAlertFragment>().click(R.id.finalize_registration_buttons_okay)
        return shown<RegisterFragment>().apply {
            type(R.id.register_email, email)
            type(R.id.register_password, "secret12")
            click(R.id.register_valid_button)
        }
    }

    /** Taps the success message and gives the profile it reopens. */
    fun successThenProfile(message: Int): AccountFragment {
        // Checks that the message shows exactly the string resource the caller expects for the
        // job.
        val success = shown<MessageFragment>()
        assertEquals(home.getString(message), success.text(R.id.message_text))
        success.contentView.performClick()
        // takeIf { it } turns false into null, so await keeps polling until no MessageFragment is
        // left.
        await { home.supportFragmentManager.fragments.none { it is MessageFragment }.takeIf { it } }
        val left = home.supportFragmentManager.fragments.map { it.javaClass }
        // Exactly one profile and no edit or register form may remain, so the form was removed
        // from the stack and the profile was not added a second time.
        assertEquals(1, left.count { it == AccountFragment::class.java })
        assertTrue(left.none { it in listOf<Class<*>>(AccountEmailFragment::class.java, AccountPasswordFragment::class.java, FirstnameFragment::class.java, RegisterFragment::class.java, FinalizeRegistrationAlertFragment::class.java) })
        return shown<AccountFragment>()
    }
}

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AccountScreens() {

    @Test
    fun guestSeesTheFinalizePromptThenTheDimmedProfile() {
        openProfile(false)
        shown<FinalizeRegistrationAlertFragment>().click(R.id.finalize_registration_buttons_cancel)
        val profile = shown<AccountFragment>()
        assertEquals("Mina", profile.text(R.id.firstname))
        val avatar = profile.requireView().findViewById<View>(R.id.avatar_zone).background
        assertEquals(NpcResourceResolver.profileAvatarMap[0], shadowOf(avatar).createdFromResId)
        for (group in listOf(R.id.email_group, R.id.password_group)) {
            val view = profile.requireView().findViewById<View>(group)
            // 0.2f alpha together with isClickable false is how the guest profile marks the rows
            // that need a registered account.
            assertEquals(0.2f, view.alpha)
            assertFalse(view.isClickable)
        }
        assertEquals(View.VISIBLE, profile.requireView().findViewById<View>(R.id.finalize_registration_button).visibility)
    }

    @Test
    fun avatarIsSavedAndTheProfileRedraws() {
        openProfile(true)
        val profile = shown<AccountFragment>()
        profile.click(R.id.avatar_zone)
        val picker = shown<AccountAvatarFragment>()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.account_avatar_list)
        // A RecyclerView under Robolectric has no size until it is measured and laid out, and
        // until then findViewHolderForAdapterPosition gives null; a 2000 by 200 layout binds the
        // holder at position 3.
        list.measure(0, 0); list.layout(0, 0, 2000, 200)
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.account_avatar_item).performClick()
        picker.click(R.id.account_avatar_button)
        await { home.supportFragmentManager.fragments.none { it is AccountAvatarFragment }.takeIf { it } }
        // The server now holds avatar 3, the index picked in the list.
        assertEquals(3, serverUser().player.avatar)
        // The same profile instance redraws its background from profileAvatarMap[3] without being
        // reopened.
        val avatar = profile.requireView().findViewById<View>(R.id.avatar_zone).background
        assertEquals(NpcResourceResolver.profileAvatarMap[3], shadowOf(avatar).createdFromResId)
    }

    @Test
    fun firstNameIsSavedAndTheProfileReopens() {
        openProfile(true)
        shown<AccountFragment>().click(R.id.firstname_layout)
        val firstname = shown<FirstnameFragment>()
        firstname.type(R.id.firstname_game, "Lucy")
        firstname.click(R.id.firstname_valid)
        val profile = successThenProfile(R.string.account_changed_firstname)
        assertEquals("Lucy", profile.text(R.id.firstname))
        assertEquals("Lucy", serverUser().firstname)
        // the story screen's player name label follows this answer of the activity's profile view model
        assertEquals("Lucy", home.getViewModel<ProfileViewModel>().firstnameChangeResponse.value)
    }

    @Test
    fun emailIsChanged() {
        openProfile(true)
        shown<AccountFragment>().click(R.id.email_group)
        val email = shown<AccountEmailFragment>()
        email.type(R.id.account_email_new, "lucy@example.org")
        email.type(R.id.account_email_confirm, "lucy@example.org")
        email.type(R.id.account_email_password, "secret12")
        email.click(R.id.account_email_button)
        successThenProfile(R.string.account_changed_email)
        // Each change is checked on the server as well as on screen, through a fresh getUser call.
        assertEquals("lucy@example.org", serverUser().authentification.email)
    }

    @Test
    fun passwordIsChangedAfterAWrongOldOne() {
        openProfile(true)
        shown<AccountFragment>().click(R.id.password_group)
        val password = shown<AccountPasswordFragment>()
        password.type(R.id.account_password_old, "wrong123")
        password.type(R.id.account_password_new, "secret34")
        password.type(R.id.account_password_confirm, "secret34")
        password.click(R.id.account_password_button)
        val old = password.requireView().findViewById<ValidatableEditText>(R.id.account_password_old)
        // Waits until the old-password field turns INVALID after the server refuses the wrong
        // password.
        await { old.takeIf { it.state == ValidatableEditText.ValidationState.INVALID } }
        await { true }
        // Closes any error message the refusal showed, so the success message that follows is the
        // only MessageFragment.
        home.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().forEach { it.contentView.performClick() }
        password.type(R.id.account_password_old, "secret12")
        // Advancing the main looper clock by one second lets the button accept the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the button takes one tap a second
        password.click(R.id.account_password_button)
        successThenProfile(R.string.account_changed_pwd)
        // Logging in with the anonymous keys and the new password proves the server changed it;
        // data!! throws if the login failed.
        ApiService.publicKey = "anonymous"
        ApiService.privateKey = "anonymous"
        SessionRepository(ApiService.api).login("mina@example.org", "secret34").blockingGet().data!!
    }

    @Test
    fun deletedAccountGoesBackToLogin() {
        openProfile(true)
        // The delete screen opens from the profile's delete entry.
        val delete = shown<AccountFragment>().let { it.click(R.id.delete); shown<AccountDeleteFragment>() }
        // The confirm button stays disabled until the checkbox is ticked, which the next two
        // asserts check in both states.
        assertFalse(delete.enabled(R.id.confirm_delete_button))
        delete.requireView().findViewById<CheckBox>(R.id.confirm_delete_check).isChecked = true
        assertTrue(delete.enabled(R.id.confirm_delete_button))
        delete.click(R.id.confirm_delete_button)
        val next = await { shadowOf(home).nextStartedActivity }
        // Deleting leads to LoginActivity and resets the public key to anonymous.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("anonymous", ApiService.publicKey)
    }

    @Test
    fun facebookLinkAndUnlinkFollowTheLabel() {
        openProfile(true)
        val profile = shown<AccountFragment>()
        // Each tap waits for the label to flip before asking the server, so the label and the
        // server's hasFacebookId flag are checked to agree after linking and after unlinking.
        assertEquals(home.getString(R.string.fb_linkup), profile.text(R.id.fb_button))
        profile.click(R.id.fb_button)
        await { profile.text(R.id.fb_button).takeIf { it == home.getString(R.string.fb_unlink) } }
        assertTrue(serverUser().hasFacebookId)
        profile.click(R.id.fb_button)
        await { profile.text(R.id.fb_button).takeIf { it == home.getString(R.string.fb_linkup) } }
        assertFalse(serverUser().hasFacebookId)
    }

    @Test
    fun guestFinalizesWithAnEmailFromThePrompt() {
        registerFromThePrompt("mina@example.org")
        val profile = successThenProfile(R.string.finalize_account_success)
        // After finalizing, the profile hides its finalize button.
        assertEquals(View.GONE, profile.requireView().findViewById<View>(R.id.finalize_registration_button).visibility)
        assertEquals("mina@example.org", serverUser().authentification.email)
    }

    @Test
    fun guestFinalizesWithFacebookFromTheProfile() {
        openProfile(false)
        shown<FinalizeRegistrationAlertFragment>().click(R.id.finalize_registration_buttons_cancel)
        // The finalize button on the dimmed profile opens the same register form the prompt does,
        // and its Facebook entry finalizes without an email.
        shown<AccountFragment>().click(R.id.finalize_registration_button)
        shown<RegisterFragment>().click(R.id.fb_complete_fast)
        val profile = successThenProfile(R.string.finalize_account_success)
        // A Facebook finalize leaves the profile offering unlink.
        assertEquals(home.getString(R.string.fb_unlink), profile.text(R.id.fb_button))
        assertTrue(serverUser().hasFacebookId)
    }
}

@RunWith(RobolectricTestRunner::class)
class AccountValidationTest : AccountScreens() {

    /**
     * Reads the validation state of a ValidatableEditText, for fields whose state is checked
     * directly.
     */
    private fun Fragment.state(id: Int) = requireView().findViewById<ValidatableEditText>(id).state

    @Test
    fun emailFormNeedsAMatchingAddressAndAPasswordAndATakenAddressIsRefused() {
        // A second account is created with the address first, so the change request conflicts with
        // a taken address.
        SessionRepository(ApiService.api).signin("lucy@example.org", "secret99").blockingGet()
        openProfile(true)
        shown<AccountFragment>().click(R.id.email_group)
        val email = shown<AccountEmailFragment>()
        // An address without a top-level part is marked INVALID as soon as it is typed.
        email.type(R.id.account_email_new, "lucy@example")
        assertEquals(ValidatableEditText.ValidationState.INVALID, email.state(R.id.account_email_new))
        email.type(R.id.account_email_new, "lucy@example.org")
        email.type(R.id.account_email_confirm, "lucy@example.com")
        email.type(R.id.account_email_password, "secret12")
        // A confirmation that differs keeps the button disabled, and so does a password shorter
        // than the form accepts.
        assertFalse(email.enabled(R.id.account_email_button))
        email.type(R.id.account_email_confirm, "lucy@example.org")
        email.type(R.id.account_email_password, "short")
        assertFalse(email.enabled(R.id.account_email_button))
        email.type(R.id.account_email_password, "secret12")
        assertTrue(email.enabled(R.id.account_email_button))
        email.click(R.id.account_email_button)
        // The refusal arrives as error code 409.1 on ErrorManager's shared LiveData. The form
        // stays open and the server keeps the old email.
        val error = await { ErrorManager.allErrors.value?.peekContent()?.takeIf { it.code == "409.1" } }
        assertEquals("This email address is already used.", error.message)
        assertTrue(email.isVisible)
        assertEquals("mina@example.org", serverUser().authentification.email)
    }

    @Test
    fun aTakenAddressInTheRegisterFormCanBeCorrected() {
        SessionRepository(ApiService.api).signin("lucy@example.org", "secret99").blockingGet()
        val register = registerFromThePrompt("lucy@example.org")
        // The email field is disabled while the request is pending, and it is enabled again
        // together with the send button once the server has refused the address.
        assertFalse(register.enabled(R.id.register_email))
        await { register.takeIf { it.enabled(R.id.register_email) && it.enabled(R.id.register_valid_button) } }
    }

    @Test
    fun passwordFormNeedsEightMatchingCharactersOtherThanTheOldOnes() {
        openProfile(true)
        shown<AccountFragment>().click(R.id.password_group)
        val password = shown<AccountPasswordFragment>()
        password.type(R.id.account_password_old, "secret12")
        password.type(R.id.account_password_new, "short")
        password.type(R.id.account_password_confirm, "short")
        assertFalse(password.enabled(R.id.account_password_button))
        password.type(R.id.account_password_new, "secret12")
        // A new password equal to the old one is INVALID, even though it has eight characters.
        assertEquals(ValidatableEditText.ValidationState.INVALID, password.state(R.id.account_password_new))
        password.type(R.id.account_password_new, "secret34")
        password.type(R.id.account_password_confirm, "secret35")
        // A confirmation that differs by one character keeps the button disabled.
        assertFalse(password.enabled(R.id.account_password_button))
        password.type(R.id.account_password_confirm, "secret34")
        assertTrue(password.enabled(R.id.account_password_button))
    }

    @Test
    fun firstNameNeedsThreeLettersOrMore() {
        openProfile(true)
        shown<AccountFragment>().click(R.id.firstname_layout)
        val firstname = shown<FirstnameFragment>()
        firstname.type(R.id.firstname_game, "Lu")
        // Two letters show the length error, a digit shows the character error, and four letters
        // enable the button.
        assertEquals(home.getString(R.string.error_fisrtname_lenght), firstname.text(R.id.firstname_error))
        assertFalse(firstname.enabled(R.id.firstname_valid))
        firstname.type(R.id.firstname_game, "Lu3y")
        assertEquals(home.getString(R.string.error_fisrtname_incorrect_char), firstname.text(R.id.firstname_error))
        firstname.type(R.id.firstname_game, "Lucy")
        assertTrue(firstname.enabled(R.id.firstname_valid))
    }
}
