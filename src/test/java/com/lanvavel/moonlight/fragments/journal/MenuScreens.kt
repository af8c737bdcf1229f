package com.lanvavel.moonlight.fragments.journal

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
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Journal and vampires screens against the game server stand-in: a guest plays, then the app starts
 * from LauncherActivity with the issued keys and the menus are driven through their views.
 */
abstract class MenuScreens : ServerTest() {

    @After
    fun mainStoryline() {
        ApiService.storyLine = "2"
    }

    /** The home screen that LauncherActivity opens for the signed-in player. */
    protected fun home(): HomeActivity {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val next = await { shadowOf(launcher).nextStartedActivity }
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
    }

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
