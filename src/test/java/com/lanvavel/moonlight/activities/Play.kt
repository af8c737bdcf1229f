package com.lanvavel.moonlight.activities

import android.app.Activity
import android.content.Intent
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.file.DownloadFileService
import com.lanvavel.moonlight.services.file.UnzipFileService
import com.lanvavel.moonlight.services.music.MusicService
import com.lanvavel.moonlight.services.music.SfxService
import com.lanvavel.moonlight.server.GameServer
import java.net.BindException
import java.time.Duration
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import org.robolectric.android.controller.ActivityController
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Home and Story tests' way in: a player known to the server stand-in, the app launched, waits. */
object Play {
    /** The app's services, run by the host (AppHost) as Android runs them. */
    fun services() {
        AppHost.bindServices(MusicService::class.java, SfxService::class.java, DownloadFileService::class.java, UnzipFileService::class.java)
        while (DownloadFileService.consumerQueue.dequeue() != null) Unit
    }

    /** Starts the server stand-in, waiting while another test run on this machine holds its port. */
    fun server(): GameServer {
        val end = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                return GameServer.start(GameServer.DEFAULT_PORT)
            } catch (busy: BindException) {
                if (System.currentTimeMillis() > end) throw busy
                Thread.sleep(500)
            }
        }
    }

    /** Runs the app (AppHost) until [what] gives a value, for at most 30 s. */
    fun <T : Any> until(what: () -> T?): T =
        AppHost.runUntil(Duration.ofSeconds(30), result = what) ?: throw IllegalStateException("timed out")

    /** A guest signs in on the server and the app keeps its keys, as after a first game. */
    fun guest(firstName: String = "Mina"): Session =
        keep(SessionRepository(ApiService.api).fastSignin(firstName, 30, "30 - pub").blockingGet().data!!)

    /** The app keeps the keys of [session], as after a login. */
    fun keep(session: Session): Session {
        val prefs = AppManager(RuntimeEnvironment.getApplication())
        prefs.setPref(Config.publicKey, session.userSession.publicKey)
        prefs.setPref(Config.privateKey, session.userSession.privateKey)
        ApiService.publicKey = session.userSession.publicKey
        ApiService.privateKey = session.userSession.privateKey
        return session
    }

    /** Launches the app and returns the intent of the screen it opens. */
    fun launch(): Intent {
        services()
        return launchToNextActivity(Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java))
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    fun <A : Activity> open(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /**
     * After each test: the screens are destroyed, so that their observers of the app's singletons
     * (notifications, errors) leave with them; the keys are forgotten and Koin stopped.
     */
    fun end() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        AppHost.forgetScreens()
        ApiService.deleteKeys(RuntimeEnvironment.getApplication())
        stopKoin()
    }

    /** From the start to the story, through Home's Play button. */
    fun story(): StoryActivity {
        val home = open(HomeActivity::class.java, launch())
        until { home.findViewById<View>(R.id.resume).takeIf { it.visibility == View.VISIBLE } }.performClick()
        return open(StoryActivity::class.java, until { shadowOf(home).nextStartedActivity })
    }

    /** Touches the answer at [index] in the answers list, as a finger does. */
    fun answer(answers: ViewGroup, index: Int) {
        val row = until { answers.getChildAt(index)?.takeIf { it.height > 0 && answers.isEnabled } }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            answers.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.width / 2f, row.top + row.height / 2f, 0))
        }
    }

    /** The first view of [type] under [root], or null. */
    fun <V : View> firstOf(root: View, type: Class<V>, test: (V) -> Boolean = { true }): V? {
        if (type.isInstance(root) && test(type.cast(root))) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) firstOf(root.getChildAt(i), type, test)?.let { return it }
        return null
    }

    /** Waits until a popup of [type] shows on [activity]. */
    fun <F : Any> popup(activity: AppCompatActivity, type: Class<F>): F =
        until { activity.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) && !it.isHidden }?.let(type::cast) }
}
