/*
 * Runs LauncherActivity against a GameServer shared by the class and checks which screen it opens
 * for the keys it finds. With no keys it opens Login. With guest keys passed as extras it opens
 * Home, carrying the Session, and Home then puts the player's first name into Koin's PlayerData.
 * Keys the server refuses after a logout lead to exactly one Login start and an expired-session
 * message. Keys are deleted before each test and Play.end runs after it.
 */
package com.lanvavel.moonlight.activities

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.server.GameServer
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    companion object {
        private lateinit var server: GameServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // One server serves every test of the class on DEFAULT_PORT. Unlike Play.server it
            // does not retry, so a busy port fails the class setup.
            server = GameServer.start(GameServer.DEFAULT_PORT)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun noKeysHeld() = ApiService.deleteKeys(context)

    @After
    fun tearDown() = Play.end()

    @Test
    fun launchWithoutStoredKeysOpensLogin() {
        val next = launchToNextActivity(Intent(context, LauncherActivity::class.java))

        assertEquals(LoginActivity::class.java.name, next.component?.className)
    }

    @Test
    fun launchWithGuestKeysOpensHomeWithThatSession() {
        // A guest session created directly on the server, with first name "Mina".
        val guest = SessionRepository(ApiService.api).fastSignin("Mina", null, "A").blockingGet().data!!.userSession

        // The keys reach the launcher as the "public_key" and "private_key" intent extras, not
        // through the prefs.
        val next = launchToNextActivity(
            Intent(context, LauncherActivity::class.java)
                .putExtra("public_key", guest.publicKey)
                .putExtra("private_key", guest.privateKey)
        )

        assertEquals(HomeActivity::class.java.name, next.component?.className)
        // Home's intent carries the Session parcelable under "session", with the same public key.
        assertEquals(guest.publicKey, next.getParcelableExtra<Session>("session")?.userSession?.publicKey)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        // The block never gives a value, so the app simply runs for 1 s and Home's pending work
        // completes.
        AppHost.runUntil<Unit>(Duration.ofSeconds(1)) { null }
        // Once running, Home has put the session's user, named "Mina", into Koin's PlayerData.
        assertEquals("Mina", GlobalContext.get().koin.get<PlayerData>().session.user.firstname)
        home.pause().stop().destroy()
    }

    @Test
    fun launchWithRefusedStoredKeysOpensLoginOnceAndSaysTheSessionExpired() {
        Play.guest()
        // Logging out makes the server refuse these keys, while Play.guest has already saved them
        // in the prefs.
        SessionRepository(ApiService.api).logout().blockingGet()
        // a new process: the keys are only stored
        ApiService.publicKey = "anonymous"
        ApiService.privateKey = "anonymous"
        // The launcher needs the app's services bound, which Play.services does.
        Play.services()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // Waits for the launcher's first MessageFragment to have a view and text.
        val message = AppHost.runUntil(Duration.ofSeconds(30)) {
            launcher.get().supportFragmentManager.fragments.filterIsInstance<MessageFragment>().firstOrNull()?.view
                ?.findViewById<TextView>(R.id.message_text)?.text?.toString()
        }
        // Two more seconds of running let any second start of Login happen before the count.
        AppHost.runUntil<Unit>(Duration.ofSeconds(2)) { null }
        // nextStartedActivity consumes one intent per call and gives null when none remain, which
        // ends the sequence. It therefore collects every start.
        val started = generateSequence { shadowOf(launcher.get()).nextStartedActivity }.map { it.component?.className }.toList()
        launcher.pause().stop().destroy()
        // Exactly one Login start, with no duplicate.
        assertEquals(listOf(LoginActivity::class.java.name), started)
        assertEquals("Your session has expired, please log in again.", message)
    }
}
