/*
 * Renders the screens with Robolectric's native graphics at a fixed 740×500 dp landscape size,
 * saves each window as a PNG and checks the pixels and geometry of what was drawn. Each test signs
 * in a guest through Play, opens a screen and waits with Play.until until an animation reaches its
 * end state. It then samples the saved bitmap with leftOf and measures views with top and
 * shownHeight. Colours are read from the same bitmap that is written to disk, so a failing
 * assertion can be checked against the saved image.
 */
package com.lanvavel.moonlight.activities

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.alert.ActionPointEarnedAlertFragment
import com.lanvavel.moonlight.fragments.option.LanguageSelectFragment
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.fragments.option.PubRewardFragment
import com.lanvavel.moonlight.views.ActionPointView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** What the screens show, drawn as the device draws them and saved as target/screens/<name>.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h500dp-land")
class ScreensTest : PlayTest() {

    /**
     * Returns the bitmap that saveWindow draws, so callers sample exactly the pixels that went
     * into the file.
     */
    private fun png(activity: Activity, name: String) = saveWindow(activity, File("target/screens/$name.png"))

    /** The colour drawn 4 px inside the left edge of [view], half-way down. */
    private fun Bitmap.leftOf(view: View): Int {
        // Window coordinates match the bitmap, which holds the whole window: a view at x 100 is
        // sampled at column 104, on the row half its height below its top.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return getPixel(at[0] + 4, top(view) + view.height / 2)
    }

    /**
     * The view's top edge in window coordinates, so heights and offsets of different views can be
     * compared on one axis.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    /**
     * getGlobalVisibleRect returns false when no part of the view is on screen, giving 0, so a
     * view slid out of its clipping parent reads 0 and a fully shown one reads its full height.
     */
    private fun shownHeight(view: View) = Rect().let { if (view.getGlobalVisibleRect(it)) it.height() else 0 }

    @Test
    fun theMenuShowsThePointsGaugeOverNoRowAndItsVideoGreetsThePlayerWithThePoints() {
        Play.guest("Mina")
        val home = Play.open(HomeActivity::class.java, Play.launch())
        home.findViewById<View>(R.id.master_menu_button).performClick()
        val menu = Play.popup(home, OptionFragment::class.java)
        val gauge = menu.requireView().findViewById<ActionPointView>(R.id.action_point_panel)
        // Play.until keeps polling until the block returns non-null, so this waits for the gauge
        // to be laid out, fully opaque and moved down by exactly its own height, which is where
        // its entrance ends.
        Play.until { gauge.takeIf { it.height > 0 && it.alpha == 1f && it.translationY == it.height.toFloat() } }
        val fill = png(home, "menu-gauge").leftOf(gauge.findViewById(R.id.full_gauge))
        assertEquals(Color.parseColor("#E0A030"), fill)
        // The whole gauge is visible, with no part clipped.
        assertEquals(gauge.height, shownHeight(gauge))
        val rows = menu.requireView().findViewById<View>(R.id.pub_reward_layout)
        // The gauge's bottom edge sits at or above the top of the reward rows, so the two never
        // overlap.
        assertTrue(top(gauge) + gauge.height <= top(rows))

        // the rewarded video, offered by the remote config's console, earns 60 points
        Play.until { menu.childFragmentManager.findFragmentByTag(PubRewardFragment.TAG)?.view }.findViewById<View>(R.id.pub_reward_icon).performClick()
        // The alert is found by type among the activity's fragments, and the wait lasts until its
        // view exists.
        val earned = Play.until { home.supportFragmentManager.fragments.filterIsInstance<ActionPointEarnedAlertFragment>().firstOrNull()?.view }
        assertEquals("Hello Mina", earned.findViewById<TextView>(R.id.reward_title).text.toString())
        assertEquals("60 AP", earned.findViewById<TextView>(R.id.reward_value).text.toString())
        png(home, "points-earned")
    }

    @Test
    fun thePlaceNameIsTuckedAwayInTheScenesAndSlidesInOnAPlace() {
        Play.guest()
        val story = Play.story()
        val name = story.findViewById<TextView>(R.id.story_place_name_layout)
        val answers = story.findViewById<ViewGroup>(R.id.story_responses_layout)
        Play.until { story.findViewById<TextView>(R.id.storyl_bubble_text).text.toString().takeIf { it.startsWith("Good evening") } }
        // While Vladimir's bubble shows, the place name takes no visible height.
        assertEquals(0, shownHeight(name))
        png(story, "place-name-in-a-scene")

        // the intro's answers lead to chapter 1, which opens at the castle gate: its name slides in whole
        Play.answer(answers, 0)
        Play.until { story.findViewById<TextView>(R.id.storyl_bubble_text).text.toString().takeIf { it == "Tonight you are my guest." } }
        Play.answer(answers, 1)
        Play.until { story.findViewById<TextView>(R.id.storyl_narration_text).text.toString().takeIf { it.startsWith("The music stops") } }
        Play.answer(answers, 0)
        // the name rests 3 s between its two slides, all within one idle pass of the looper: each task is looked at
        AppHost.runUntil(Duration.ofSeconds(30), eachTask = true) { name.takeIf { it.text.toString() == "The castle gate" && it.height > 0 && it.translationY == it.height.toFloat() } }
            ?: throw IllegalStateException("timed out")
        // At the rest between slides, the name shows at full height.
        assertEquals(name.height, shownHeight(name))
        png(story, "place-name-shown")

        // then it settles 4dp above its place, out of sight
        Play.until { name.takeIf { it.translationY == -4 * story.resources.displayMetrics.density } }
        // At that offset the name is clipped away entirely.
        assertEquals(0, shownHeight(name))
    }

    @Test
    fun theChosenLanguageIsToldApartInTheLanguageList() {
        val login = Play.open(LoginActivity::class.java, Play.launch())
        login.findViewById<View>(R.id.master_menu_button).performClick()
        Play.popup(login, OptionFragment::class.java).requireView().findViewById<View>(R.id.language_button).performClick()
        val choices = Play.popup(login, LanguageSelectFragment::class.java).requireView().findViewById<RecyclerView>(R.id.settings_language_choices)
        // Waits for the button with that label, laid out with a height above 0, among the list's
        // descendants; a recycled row with no height yet is not matched.
        fun choice(label: String) = Play.until { Play.firstOf(choices, Button::class.java) { it.text == label && it.height > 0 } }
        val english = choice("English")
        val french = choice("Français")
        val list = png(login, "language-list")
        // Each button is sampled 4 px inside its left edge, and the two languages are expected to
        // show different fixed colours.
        assertEquals(Color.parseColor("#3FA34D"), list.leftOf(english))
        assertEquals(Color.parseColor("#8A3FB0"), list.leftOf(french))
    }
}
