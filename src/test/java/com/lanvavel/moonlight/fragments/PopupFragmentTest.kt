/*
 * Exercises the popup rules on a minimal activity, built fresh and set up before each test. After
 * each test, AppHost.forgetScreens and stopKoin clear global state, so the next activity starts
 * clean. idle() runs the main looper's pending tasks, so fragment transactions are committed
 * before any assertion. popups() lists the PopupFragments currently in the activity's fragment
 * manager.
 */
package com.lanvavel.moonlight.fragments

import android.os.Looper
import android.view.View
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The popup rules of BaseActivity / ApplicationActivity: how popups are added, hidden and closed
 * by back, by their previous action and by their navigation buttons.
 */
@RunWith(RobolectricTestRunner::class)
class PopupFragmentTest {

    /** The smallest concrete ApplicationActivity: the popup rules all live in its base classes. */
    class HostActivity : ApplicationActivity() {
        /**
         * Left empty: no test here opens it.
         */
        override fun openVampires(view: View) {}
    }

    private lateinit var activity: HostActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        AppHost.forgetScreens()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun popups() = activity.supportFragmentManager.fragments.filterIsInstance<PopupFragment>()

    @Test
    fun preloadedPopupIsAddedHiddenAndHiddenAgainOnBack() {
        // A preloaded popup is added but starts hidden.
        val preloaded = PopupFragment(isPreloadedPopup = true)
        activity.addPopup(preloaded)
        idle()
        assertTrue(preloaded.isHidden)

        activity.showFragment(preloaded)
        idle()
        assertFalse(preloaded.isHidden)

        activity.onBackPressed()
        idle()
        // Kept, only hidden, and the same instance is shown again.
        assertTrue(preloaded.isAdded && preloaded.isHidden)
        // Showing a new preloaded instance of the same class shows the existing one and adds no
        // second instance.
        activity.showFragment(PopupFragment(isPreloadedPopup = true))
        idle()
        assertSame(preloaded, popups().single { it.javaClass == PopupFragment::class.java })
        assertFalse(preloaded.isHidden)
    }

    @Test
    fun backClosesTheTopmostClosablePopupOnly() {
        // Added in this order, so the hidden one is on top and the bottom one is the first that
        // can be closed.
        val bottom = PopupFragment()
        val locked = PopupFragment(closable = false)
        val hidden = PopupFragment(isPreloadedPopup = true)
        activity.addPopup(bottom, "bottom")
        activity.addPopup(locked, "locked")
        activity.addPopup(hidden, "hidden")
        idle()

        activity.onBackPressed()
        idle()
        // The hidden preloaded popup and the one that cannot be closed on back are passed over.
        assertFalse(bottom.isAdded)
        assertTrue(locked.isAdded && !locked.isHidden)
        assertTrue(hidden.isAdded && hidden.isHidden)
        // Back is consumed by the popup and does not finish the activity.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun tappingAMessageRunsItsCloseCallbackThenRemovesIt() {
        var closedWith: String? = null
        val message = MessageFragment.newInstance("saved", MessageFragment.MessageType.SUCCESS)
        // The callback receives the message fragment's class name.
        message.onPopupClose = { closedWith = it }
        activity.alert(message)
        idle()

        message.contentView.performClick()
        idle()
        assertEquals(MessageFragment::class.java.name, closedWith)
        assertFalse(message.isAdded)
    }

    @Test
    fun aMessageThatCannotBeClosedStaysOnTapAndOnBack() {
        // Neither a tap nor back removes or hides a message created with isClosable false.
        val message = MessageFragment.newInstance("update", MessageFragment.MessageType.ERROR, isClosable = false)
        activity.alert(message)
        idle()

        message.contentView.performClick()
        activity.onBackPressed()
        idle()
        assertTrue(message.isAdded && !message.isHidden)
    }

    @Test
    fun navigationButtonsCloseOneOrAll() {
        val first = MessageFragment.newInstance("one")
        val second = MessageFragment.newInstance(messageDecoration = PopupFragment.NavigationButtonsConfiguration.CLOSE_ONE)
        activity.addPopup(first, "first")
        activity.addPopup(second, "second")
        idle()
        // With CLOSE_ONE, the close-all button is gone.
        assertEquals(View.GONE, second.requireView().findViewById<View>(R.id.popup_frame_close_all).visibility)

        second.requireView().findViewById<View>(R.id.popup_frame_close_one).performClick()
        idle()
        assertFalse(second.isAdded)
        // Close-one removes only its own popup.
        assertTrue(first.isAdded)

        val menu = MessageFragment.newInstance(messageDecoration = PopupFragment.NavigationButtonsConfiguration.CLOSE_ALL)
        activity.addPopup(menu, "menu")
        idle()
        menu.requireView().findViewById<View>(R.id.popup_frame_close_all).performClick()
        idle()
        // Close-all removes every popup, including first.
        assertTrue(popups().isEmpty())
    }
}
