/*
 * Tests the options menu (OptionFragment) on the login, home and story screens, each time starting
 * from LauncherActivity with the terms flag set in preferences and the four app services bound by
 * hand. launch builds the launcher and passes it to next, which waits for the intent it started,
 * checks its target class, destroys the source and builds the target from that same intent.
 * started holds every live controller so finishScreens can tear them down after each test. Buttons
 * are found by id or by a recursive text search, services are inspected through reflection on
 * their private fields, and asynchronous results are polled with await.
 */
package com.lanvavel.moonlight.fragments.option

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jaygoo.widget.RangeSeekBar
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.activities.HomeActivity
import com.lanvavel.moonlight.activities.LauncherActivity
import com.lanvavel.moonlight.activities.LoginActivity
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.managers.Live2dManager
import com.lanvavel.moonlight.models.viewmodels.ServerTest
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.file.DownloadFileService
import com.lanvavel.moonlight.services.file.UnzipFileService
import com.lanvavel.moonlight.services.music.MusicService
import com.lanvavel.moonlight.services.music.SfxService
import com.lanvavel.moonlight.views.ClosableSpinner
import com.lanvavel.moonlight.views.GlorifiedGIFView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The options menu's jobs, from the launcher, against the game server stand-in. */
@RunWith(RobolectricTestRunner::class)
class OptionsMenuTest : ServerTest() {
    /**
     * Controllers still alive; next removes the one it destroys, so finishScreens never destroys a
     * controller twice.
     */
    private val started = mutableListOf<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The app's preferences file: tests seed it before launch and read back what the settings and
     * language screens store in it.
     */
    private val prefs get() = app.getSharedPreferences("moonlight", Context.MODE_PRIVATE)
    /**
     * The instance built for each service class, so a test can inspect the very object the app is
     * bound to, as the settings test does.
     */
    private val services = mutableMapOf<Class<*>, Any>()

    @After
    fun finishScreens() = started.forEach { it.pause().stop().destroy() }

    /**
     * Building the target from the intent the source sent keeps its extras and flags; the source
     * is destroyed and dropped from started before the new one is added.
     */
    private fun <T : Activity> next(from: ActivityController<*>, type: Class<T>): T {
        val intent = await { shadowOf(from.get() as Activity).nextStartedActivity }
        assertEquals(type.name, intent.component?.className)
        from.pause().stop().destroy()
        started -= from
        return Robolectric.buildActivity(type, intent).also { started += it }.setup().get()
    }

    /** Starts the app: Robolectric binds no service, so each of the app's gets one instance. */
    private fun <T : Activity> launch(type: Class<T>): T {
        // commit writes synchronously, so the flag is stored before LauncherActivity is built
        // below.
        prefs.edit().putBoolean("cgu_agreement", true).commit()
        for (service in listOf(MusicService::class.java, SfxService::class.java, DownloadFileService::class.java, UnzipFileService::class.java)) {
            val intent = Intent(app, service)
            val instance = Robolectric.buildService(service, intent).create().get()
            services[service] = instance
            // The binder this instance returns is registered for the intent and component, so the
            // app's bindService receives it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, service), instance.onBind(intent))
        }
        // The launcher is tracked first; next removes it once it has forwarded to the awaited
        // screen.
        return next(Robolectric.buildActivity(LauncherActivity::class.java).also { started += it }.setup(), type)
    }

    /**
     * The newest visible fragment of type T, polled until one exists.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T =
        await { supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isVisible } }

    private fun ApplicationActivity.menu(): View {
        findViewById<View>(R.id.master_menu_button).performClick()
        return shown<OptionFragment>().requireView()
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Depth-first search that returns the first Button whose text equals text. The children of a
     * Button are not searched, and the search returns null when no Button matches.
     */
    private fun findButton(view: View, text: String): Button? = when (view) {
        is Button -> view.takeIf { it.text == text }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findButton(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Reads a private field declared on the object's own class; getDeclaredField throws
     * NoSuchFieldException for a field that only a superclass declares.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun theMenuShowsOnlyTheLanguageOnLoginAndTheGameButtonsElsewhere() {
        // Before sign-in the launcher leads to Login, whose menu shows only the language button.
        val login = launch(LoginActivity::class.java).menu()
        assertTrue(login.findViewById<View>(R.id.language_button).isShown)
        assertFalse(login.findViewById<View>(R.id.bank_button).isShown)
        assertFalse(login.findViewById<View>(R.id.action_point_panel).isShown)

        signIn()
        // After signIn the launcher leads to Home instead, where the language button is hidden and
        // the game buttons show.
        val home = launch(HomeActivity::class.java).menu()
        assertFalse(home.findViewById<View>(R.id.language_button).isShown)
        for (id in listOf(R.id.journal_button, R.id.bank_button, R.id.profile_button, R.id.support_button, R.id.disconnect_button)) {
            assertTrue(home.findViewById<View>(id).isShown)
        }
    }

    @Test
    fun choosingAnotherLanguageStoresItAndRestartsTheAppInIt() {
        val login = launch(LoginActivity::class.java)
        login.menu().click(R.id.language_button)
        val choices = login.shown<LanguageSelectFragment>().requireView().findViewById<RecyclerView>(R.id.settings_language_choices)
        fun choice(label: String) = await { findButton(choices, label) }
        // Before any choice, English is the selected language.
        assertTrue(choice("English").isSelected)
        assertFalse(choice("Français").isSelected)

        choice("Français").performClick()
        assertEquals("fr", prefs.getString("language_key", null))
        // The choice stores "fr" and restarts LauncherActivity with NEW_TASK and CLEAR_TASK
        // together.
        val restart = shadowOf(login).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, restart.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)

        // The launcher is rebuilt from that restart intent and must lead to Login, whose labels
        // are now French.
        val relaunched = next(Robolectric.buildActivity(LauncherActivity::class.java, restart).also { started += it }.setup(), LoginActivity::class.java)
        assertEquals("Jouer en invité", relaunched.findViewById<Button>(R.id.login_play).text)
        val menu = relaunched.menu()
        assertEquals("Langue", menu.findViewById<Button>(R.id.language_button).text)
        assertTrue(findButton(menu, "Conditions d'utilisation") != null)
        assertTrue(menu.findViewById<View>(R.id.popup_frame_close_all).isShown)
        assertEquals("Tout fermer", menu.findViewById<Button>(R.id.popup_frame_close_all).text)
    }

    @Test
    fun settingsReachTheRunningMusicAndSoundAndSwitchTheAnimations() {
        signIn()
        val home = launch(HomeActivity::class.java)
        // Waits until Home shows the resume button; next then follows Home's controller, the last
        // one started, to StoryActivity.
        await { home.findViewById<View>(R.id.resume).takeIf { it.isShown } }.performClick()
        val story = next(started.last(), StoryActivity::class.java)
        findButton(story.menu(), story.getString(R.string.btn_lbl_menu_settings))!!.performClick()
        val settings = story.shown<SettingFragment>().requireView()
        // The instances the app is bound to, from launch.
        val music = services[MusicService::class.java]!!
        val sfx = services[SfxService::class.java]!!
        await { story.findViewById<View>(R.id.story_npcs_layout) }

        settings.findViewById<Switch>(R.id.setting_music).performClick()
        assertFalse(prefs.getBoolean("sound", true))
        // The music switch stores sound=false and pauses the bound MusicService, read through its
        // private isPaused flag.
        await { (music.field("isPaused") as Boolean).takeIf { it } }

        val volume = settings.findViewById<RangeSeekBar>(R.id.setting_volume)
        // A press and release at 90% of the bar's width. The stored volume must fall in 8..10, and
        // the sound player's left volume must equal stored / 10, e.g. 9 gives 0.9.
        val x = volume.width * 0.9f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            volume.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5f, 0))
        }
        val stored = prefs.getInt("volume", -1)
        assertTrue(stored in 8..10)
        await { shadowOf(sfx.field("player") as MediaPlayer).leftVolume.takeIf { it == stored / 10f } }

        // Turning animations off stores false, clears the static GlorifiedGIFView.isAnimated flag
        // and disables Live2D on the Koin-provided manager.
        settings.findViewById<Switch>(R.id.setting_animation).performClick()
        assertFalse(prefs.getBoolean("animation_key", true))
        assertFalse(GlorifiedGIFView.isAnimated)
        assertFalse(org.koin.core.context.GlobalContext.get().koin.get<Live2dManager>().isLive2dEnabled())
        // The static flag outlives this test and is set back for later ones.
        GlorifiedGIFView.isAnimated = true
    }

    @Test
    fun theCreditsListTheirSectionsAndScrollByThemselves() {
        val login = launch(LoginActivity::class.java)
        findButton(login.menu(), login.getString(R.string.btn_lbl_menu_credits))!!.performClick()
        val credits = login.shown<CreditFragment>().requireView()
        assertTrue(findText(credits, "The Moonlight artists"))
        val scroll = credits.findViewById<ScrollView>(R.id.credit_scroll)
        // Each poll advances the main looper by 200 ms until the view has scrolled.
        await { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); scroll.scrollY.takeIf { it > 0 } }
        // a touch pauses the scroll, and the screen closes before it resumes: the resume ends with it
        var crash: Throwable? = null
        // Any exception left uncaught on this thread is recorded in crash, so the assertion at the
        // end can report it.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        // Screens are destroyed here, and started is cleared so @After does not destroy them
        // again.
        finishScreens()
        started.clear()
        // Runs 5 s of pending main-looper work, including the delayed resume posted by the touch.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(null, crash)
    }

    /**
     * True if any TextView in the tree, Buttons included since they extend TextView, shows exactly
     * text.
     */
    private fun findText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text == text
        is android.view.ViewGroup -> (0 until view.childCount).any { findText(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun aSupportMessageNeedsAQuestionAndTextAndIsSentToTheServer() {
        signIn()
        val home = launch(HomeActivity::class.java)
        home.menu().click(R.id.support_button)
        val support = home.shown<SupportFragment>().requireView()
        val spinner = support.findViewById<ClosableSpinner>(R.id.support_question)
        val send = support.findViewById<Button>(R.id.support_action)
        // Waits until the question list has more than one entry, so that position 1 exists.
        await { spinner.adapter.count.takeIf { it > 1 } }

        // Send stays disabled until both a question is chosen and the message is not blank; a
        // single space disables it again.
        support.findViewById<EditText>(R.id.support_message).setText("I lost my points.")
        assertFalse(send.isEnabled)
        spinner.setSelection(1)
        await { send.takeIf { it.isEnabled } }
        support.findViewById<EditText>(R.id.support_message).setText(" ")
        assertFalse(send.isEnabled)
        support.findViewById<EditText>(R.id.support_message).setText("I lost my points.")

        send.performClick()
        // A sent message is confirmed in a MessageFragment popup.
        val sent = home.shown<MessageFragment>().requireView().findViewById<TextView>(R.id.message_text)
        assertEquals(home.getString(R.string.support_message_sent), sent.text.toString())
    }

    @Test
    fun termsAndFaqOpenTheBrowserOnTheirPages() {
        val login = launch(LoginActivity::class.java)
        val menu = login.menu()
        // The terms and FAQ buttons must each start ACTION_VIEW on ApiService's matching URL.
        for ((label, url) in listOf(R.string.btn_lbl_menu_cgu to ApiService.cguUrl, R.string.btn_lbl_menu_faq to ApiService.faqUrl)) {
            findButton(menu, login.getString(label))!!.performClick()
            val browser = shadowOf(login).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertEquals(url, browser.dataString)
        }
    }
}
