package com.lanvavel.moonlight.fragments.journal

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.HomeActivity
import com.lanvavel.moonlight.activities.LauncherActivity
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.models.viewmodels.ServerTest
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.file.DownloadFileService
import com.lanvavel.moonlight.services.file.UnzipFileService
import com.lanvavel.moonlight.services.music.MusicService
import com.lanvavel.moonlight.services.music.SfxService
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Journal and vampires screens against the game server stand-in: a guest plays, then the app starts
 * from LauncherActivity with the issued keys and the menus are driven through their views.
 */
abstract class MenuScreens : ServerTest() {

    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun finishScreens() {
        ApiService.storyLine = "2"
        // finished screens stop observing the shared errors and notifications
        started.forEach { it.pause().stop().destroy() }
    }

    protected fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /** Robolectric binds no service: each of the app's gets one instance that bindService hands out. */
    @Before
    fun services() {
        val app = RuntimeEnvironment.getApplication()
        for (type in listOf(MusicService::class.java, SfxService::class.java, DownloadFileService::class.java, UnzipFileService::class.java)) {
            val intent = Intent(app, type)
            val binder = Robolectric.buildService(type, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, type), binder)
        }
    }

    /** The screen that LauncherActivity opens: Home for a signed-in player, else Login. */
    protected fun <T : Activity> launch(type: Class<T>): T {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val next = await { shadowOf(launcher.get()).nextStartedActivity }
        // it finished: it no longer observes the shared errors
        launcher.pause().stop().destroy()
        return start(type, next)
    }

    protected fun home() = launch(HomeActivity::class.java)

    /** Opens the menu and clicks its button labelled [label]. */
    protected fun menu(activity: FragmentActivity, label: Int) {
        activity.findViewById<View>(R.id.master_menu_button).performClick()
        val menu = shown(activity, OptionFragment::class.java)
        click(menu.requireView(), activity.getString(label))
    }

    /** Clicks the first view that shows [text]. */
    protected fun click(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
    }

    /** The popup of type [T] once it shows. */
    protected fun <T : PopupFragment> shown(activity: FragmentActivity, type: Class<T>): T = await {
        activity.supportFragmentManager.fragments.lastOrNull { type.isInstance(it) && it.isVisible }?.let(type::cast)
    }
}
