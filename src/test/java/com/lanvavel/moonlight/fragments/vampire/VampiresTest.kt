/*
 * Tests the vampires menu through its list and description popups, logged out from LoginActivity
 * and logged in from HomeActivity. rows waits until the RecyclerView has bound the first rows.
 * openApp clicks a row, waits for the description popup, presses its action and returns the intent
 * that was started. The logged-in test installs a sibling package in Robolectric's package manager
 * and changes its signature, to check that the keys are passed only while its signature matches
 * this app's.
 */
package com.lanvavel.moonlight.fragments.vampire

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.LoginActivity
import com.lanvavel.moonlight.adapters.MenuVampiresItemAdapter
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.journal.MenuScreens
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VampiresTest : MenuScreens() {

    /** The first [count] rows of the vampires list, as the player sees them. */
    private fun rows(menu: PopupFragment, count: Int): List<View> {
        val list = menu.requireView().findViewById<RecyclerView>(R.id.npc_list)
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so the rows are
        // fetched again until none is null.
        return await { (0 until count).map { list.findViewHolderForAdapterPosition(it)?.itemView }.takeIf { null !in it } }.map { it!! }
    }

    private fun names(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.npc_name).text.toString() }

    /** Opens the description of [row]'s vampire and clicks its action. */
    private fun openApp(activity: FragmentActivity, row: View): Intent {
        row.performClick()
        val description = shown(activity, MenuVampiresDescriptionFragment::class.java).requireView()
        description.findViewById<View>(R.id.npc_action).performClick()
        // Returns the next intent the activity started, which the shadow removes from its queue.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun loggedOutTheVampiresWithoutAStorylineAreLockedAndTheActionOpensTheStorePage() {
        val login = launch(LoginActivity::class.java)
        // Clicks the first view in the whole window that shows the vampires label.
        click(login.window.decorView, login.getString(R.string.btn_lbl_menu_vampires))
        val rows = rows(shown(login, MenuVampiresDisconnectedFragment::class.java), 3)
        // The third row is the entry that is not available.
        assertEquals(listOf("Vladimir", "Beliath", login.getString(R.string.vampires_not_available)), names(rows))

        // Logged out, the second vampire's action opens a store page named after the sibling
        // package.
        val store = openApp(login, rows[1])
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.lanvavel.moonlight.beliath&referrer=vladimirProduction_anonymous_anonymous", store.dataString)

        // Beliath's row, recycled for the locked vampire, opens nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = rows[1].parent as RecyclerView
        (list.adapter as MenuVampiresItemAdapter).bindViewHolder(list.getChildViewHolder(rows[1]) as MenuVampiresItemAdapter.NpcHolder, 2)
        rows[1].performClick()
        login.supportFragmentManager.executePendingTransactions()
        // Still one description fragment, the one from before: clicking the locked row added none.
        assertEquals(1, login.supportFragmentManager.fragments.count { it is MenuVampiresDescriptionFragment })
    }

    @Test
    fun loggedInTheDescriptionTellsTheEndingsReachedAndTheActionOpensTheSiblingAppWithTheKeys() {
        signIn()
        playFirstChapter()
        viewModel<StoryViewModel>().talk(2201)
        val home = home()
        // the sibling app is installed, signed as this app
        val sibling = ComponentName("com.lanvavel.moonlight.beliath", "com.lanvavel.moonlight.beliath.Launcher")
        // This app and the sibling get the same signature, and the sibling gets a launcher
        // activity so an intent can resolve to it.
        shadowOf(home.packageManager).apply {
            getInternalMutablePackageInfo(home.packageName).signatures = arrayOf(Signature("0a1b"))
            installPackage(PackageInfo().apply { packageName = sibling.packageName; signatures = arrayOf(Signature("0a1b")); applicationInfo = ApplicationInfo().apply { packageName = sibling.packageName } })
            addActivityIfNotPresent(sibling)
            addIntentFilterForActivity(sibling, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        menu(home, R.string.btn_lbl_menu_vampires)
        val rows = rows(shown(home, MenuVampiresFragment::class.java), 2)
        // Logged in, the list holds two rows: the first vampire and the entry that is not
        // available.
        assertEquals(listOf("Vladimir", home.getString(R.string.vampires_not_available)), names(rows))

        rows[0].performClick()
        val vladimir = shown(home, MenuVampiresDescriptionFragment::class.java).requireView()
        fun ending(id: Int) = vladimir.findViewById<CheckedTextView>(id).isChecked
        // After this play only the positive ending is checked, and this vampire's action button is
        // invisible.
        assertTrue(ending(R.id.positive_end))
        assertFalse(ending(R.id.neutral_end) || ending(R.id.negative_end))
        assertEquals(View.INVISIBLE, vladimir.findViewById<View>(R.id.npc_action).visibility)
        vladimir.findViewById<View>(R.id.popup_frame_close_one).performClick()

        val app = openApp(home, rows[1])
        assertEquals(sibling, app.component)
        // The sibling receives the public and private keys from ApiService as extras.
        assertEquals(ApiService.privateKey, app.getStringExtra("private_key"))
        assertEquals(ApiService.publicKey, app.getStringExtra("public_key"))

        // an app under that name signed by another certificate opens without the keys
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Giving the sibling a different signature still lets it open, but without the private
        // key.
        shadowOf(home.packageManager).getInternalMutablePackageInfo(sibling.packageName).signatures = arrayOf(Signature("0c0d"))
        val other = openApp(home, rows[1])
        assertEquals(sibling, other.component)
        assertNull(other.getStringExtra("private_key"))
    }
}
