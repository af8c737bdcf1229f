/*
 * Feeds errors to ErrorManager while a signed-in HomeActivity is open, then checks the popup each
 * error brings up. The errors are HTTP errors built from a JSON error body, and a socket timeout.
 * home() stores the terms flag, binds the four app services, signs in, and runs LauncherActivity
 * to get the intent it starts. It then destroys the launcher and builds Home from that intent.
 * Every Home controller is kept so that @After can destroy it. The message, text and close helpers
 * find the last visible MessageFragment, read its text and tap it, and close returns the activity
 * the tap starts, if any.
 */
package com.lanvavel.moonlight.activities

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.models.viewmodels.ServerTest
import com.lanvavel.moonlight.services.file.DownloadFileService
import com.lanvavel.moonlight.services.file.UnzipFileService
import com.lanvavel.moonlight.services.music.MusicService
import com.lanvavel.moonlight.services.music.SfxService
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.HttpException
import java.net.SocketTimeoutException

/** The error popups that BaseActivity shows for the errors ErrorManager reports. */
@RunWith(RobolectricTestRunner::class)
class ErrorPopupTest : ServerTest() {
    /**
     * Controllers of the screens a test opened, kept so that each can be torn down after the test.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * Each screen is paused, stopped and destroyed so its activity stops observing ErrorManager
     * and cannot show popups for the errors of later tests.
     */
    @After
    fun finishScreens() = started.forEach { it.pause().stop().destroy() }

    /** A signed-in player's Home, opened by the launcher (Robolectric binds no service: one instance each). */
    private fun home(): HomeActivity {
        val app = RuntimeEnvironment.getApplication()
        // The terms flag that LoginActivityTest shows gating CguValidationFragment is stored as
        // agreed before any screen opens.
        app.getSharedPreferences("moonlight", Context.MODE_PRIVATE).edit().putBoolean("cgu_agreement", true).commit()
        for (service in listOf(MusicService::class.java, SfxService::class.java, DownloadFileService::class.java, UnzipFileService::class.java)) {
            val intent = Intent(app, service)
            // The binder comes from onBind of a service that has just been created, so a
            // bindService call for this intent connects the activity to that instance.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent))
        }
        signIn()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // The intent the launcher starts, with whatever extras it put in, is the one used to build
        // Home below.
        val intent = await { shadowOf(launcher.get() as Activity).nextStartedActivity }
        // the launcher finishes: it stops taking the errors' events
        launcher.pause().stop().destroy()
        // The controller is recorded before setup, so @After still destroys it if setup throws.
        return Robolectric.buildActivity(HomeActivity::class.java, intent).also { started += it }.setup().get()
    }

    /**
     * Wraps a retrofit error response with the given status and a body of the form
     * {"error":{"code":...,"message":...}} in an HttpException and stores it as the app would. For
     * example, (400, "400.9", "Unknown place.") makes the popup read "Unknown place.".
     */
    private fun serverError(status: Int, code: String, message: String) = ErrorManager.storeError(HttpException(
        retrofit2.Response.error<Any>(status, ResponseBody.create(MediaType.parse("application/json"),
            "{\"error\":{\"code\":\"$code\",\"message\":\"$message\"}}"))))

    /**
     * lastOrNull picks the most recently added visible MessageFragment when several are in the
     * manager.
     */
    private fun HomeActivity.message(): MessageFragment = await {
        supportFragmentManager.fragments.filterIsInstance<MessageFragment>().lastOrNull { it.isVisible }
    }

    private fun MessageFragment.text() = requireView().findViewById<TextView>(R.id.message_text).text.toString()

    /** Taps the message, as a player closes it, and gives the activity it starts. */
    private fun MessageFragment.close(): Intent? {
        // The activity is taken before the tap, because once the fragment is removed
        // requireActivity would throw.
        val activity = requireActivity()
        contentView.performClick()
        // Inside the block the receiver is the fragment. The wait ends as soon as it is no longer
        // added, or at once if it is not closable, so a popup that refuses to close does not hang
        // the call.
        await { takeIf { !it.isAdded } ?: takeIf { !isClosable } }
        // Null when closing started no activity.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aServerErrorOrATimeoutShowsItsMessage() {
        val home = home()
        serverError(400, "400.9", "Unknown place.")
        assertEquals("Unknown place.", home.message().text())
        // Closing a 400 popup starts no screen.
        assertNull(home.message().close())

        ErrorManager.storeError(SocketTimeoutException())
        // A timeout carries no server body, so the popup shows the app's own error_timeout string.
        assertEquals(home.getString(R.string.error_timeout), home.message().text())
    }

    @Test
    fun anInternalErrorGoesHomeOnClose() {
        val home = home()
        serverError(500, "500", "Server down.")
        // Closing a 500 popup restarts HomeActivity.
        assertEquals(HomeActivity::class.java.name, home.message().close()?.component?.className)
    }

    @Test
    fun aRequiredAuthenticationDisconnectsToLogin() {
        val home = home()
        serverError(401, "401.1", "Please log in again.")
        // the keys are removed and login opened once the logout has been sent (it may be while the message closes)
        val login = home.message().close() ?: Play.until { shadowOf(home).nextStartedActivity }
        // Whichever path delivered it, the intent started for a 401 is LoginActivity's.
        assertEquals(LoginActivity::class.java.name, login.component?.className)
    }

    @Test
    fun aRequiredUpdateCannotBeClosedAndAnEmptyWalletShowsItsAlert() {
        val home = home()
        serverError(426, "426.1", "Update the app.")
        val update = home.message()
        assertEquals("Update the app.", update.text())
        // close returns without waiting here, because the 426 popup is not closable.
        update.close()
        // The update popup stays visible after the tap.
        await { update.takeIf { it.isVisible } }

        serverError(403, "403.1", "Wallet empty.")
        // A 403 with code 403.1 brings up WalletEmptyAlertFragment rather than a MessageFragment.
        await { home.supportFragmentManager.fragments.filterIsInstance<WalletEmptyAlertFragment>().firstOrNull { it.isVisible } }
    }
}
