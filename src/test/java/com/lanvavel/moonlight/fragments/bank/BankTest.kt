/*
 * Robolectric tests run bank and wallet jobs from the launcher: each signs in through ServerTest,
 * opens Home with the launcher's intent, goes to the bank or the menu, and checks the product
 * views, the wallet and the purchases the BillingClient still holds.
 * BillingClient.testPurchasesPaid decides whether a purchase is paid. It is reset after each test,
 * together with RxJavaPlugins and every activity the test started. Before each test the shared
 * notification and error LiveData are replaced, so observers from earlier screens receive nothing.
 * Wallet values are read both from the server (serverWallet) and from the app's PlayerData
 * (awaitWallet).
 */
package com.lanvavel.moonlight.fragments.bank

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.activities.HomeActivity
import com.lanvavel.moonlight.activities.LauncherActivity
import com.lanvavel.moonlight.activities.Play
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.activities.launchToNextActivity
import com.lanvavel.moonlight.fragments.alert.ActionPointEarnedAlertFragment
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.fragments.option.PubRewardFragment
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.managers.NotificationManager
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.repositories.MarketingRepository
import com.lanvavel.moonlight.models.viewmodels.ServerTest
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.api.BankApiService
import com.lanvavel.moonlight.views.ActionPointView
import com.lanvavel.moonlight.views.layouts.BankProductLayout
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Bank and wallet jobs from the launcher, against the game server stand-in and the
 * billing and ads stand-ins. Only this test code switches the billing stand-in to paid.
 */
@RunWith(RobolectricTestRunner::class)
class BankTest : ServerTest() {
    /**
     * Every activity that open starts is kept here, so restoreStandIns can destroy it; an activity
     * a test finishes itself is removed first, so it is not destroyed twice.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * Resolved again on each access, so it reads the current PlayerData.
     */
    private val player get() = viewModel<PlayerData>()

    /**
     * A new client on each access, used only to ask which purchases are still owned or to consume
     * one.
     */
    private val billing get() = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()

    /** Screens that earlier tests left open must not take this test's notifications and errors. */
    @Before
    fun forgetEarlierScreens() {
        // replaceAll keeps the keys and gives each one a new LiveData without observers.
        NotificationManager.mNotifications.replaceAll { _, _ -> MutableLiveData() }
        // specificErrors is read by reflection, and setup throws NoSuchFieldException if
        // ErrorManager has no field by that name.
        @Suppress("UNCHECKED_CAST")
        (ErrorManager::class.java.getDeclaredField("specificErrors").apply { isAccessible = true }.get(ErrorManager)
            as MutableMap<String, MutableLiveData<Any>>).replaceAll { _, _ -> MutableLiveData<Any>() }
    }

    @After
    fun restoreStandIns() {
        BillingClient.testPurchasesPaid = false
        RxJavaPlugins.reset()
        // Finished screens stop observing the shared notifications and errors
        started.forEach { it.pause().stop().destroy() }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /** Starts the app with the player's stored keys: the launcher loads the user and opens Home. */
    private fun home(): HomeActivity =
        open(HomeActivity::class.java, launchToNextActivity(Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)))

    private inline fun <reified T : Fragment> FragmentActivity.shown(): T =
        await { supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isVisible } }

    private fun ApplicationActivity.openMenu(): View {
        findViewById<View>(R.id.master_menu_button).performClick()
        return shown<OptionFragment>().requireView()
    }

    /** Menu, then bank: the bank view once the billing stand-in's product details are shown. */
    private fun HomeActivity.openBank(): View {
        openMenu().findViewById<View>(R.id.bank_button).performClick()
        val bank = shown<BankFragment>().requireView()
        // The bank counts as open once product_5 is shown, because the products are laid out only
        // after their details arrive.
        await { bank.findViewById<View>(R.id.product_5).takeIf { it.isShown } }
        return bank
    }

    /**
     * Asks the server for the user and reads the wallet's action points; getWallet()!! throws if
     * the player has no wallet.
     */
    private fun serverWallet() = await(viewModel<UserViewModel>().getUser()).user.player.getWallet()!!.actionPoints

    /**
     * Polls the session user the app holds until its wallet shows exactly the expected points.
     */
    private fun awaitWallet(points: Int) = await { player.session.user.player.getWallet()?.actionPoints?.takeIf { it == points } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fifty rounds of idling the main looper with a 10 ms sleep between them, about half a second,
     * give background calls time to post their results.
     */
    private fun idle() = repeat(50) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }

    @Test
    fun theBankShowsTheProductsAndItsPromotionAndAnUnpaidPurchaseChangesNothing() {
        signIn()
        val home = home()
        val bank = home.openBank()
        val first = bank.findViewById<BankProductLayout>(R.id.product_1)
        // The first product's SKU and its $0.99 price come from the billing client's product
        // details.
        assertEquals("refill_ml_pa_vladimir_200", first.skuDetails?.sku)
        assertEquals("$0.99", first.text(R.id.product_price))
        // The server doubles level 1000, that is the product of 500 points (product_2)
        await { bank.findViewById<View>(R.id.product_2).findViewById<View>(R.id.product_promotion).takeIf { it.isShown } }
        assertFalse(first.findViewById<View>(R.id.product_promotion).isShown)

        first.performClick()
        idle()
        // An unpaid purchase shows no success screen, leaves no owned purchase and keeps the
        // wallet at 300.
        assertNull(home.supportFragmentManager.findFragmentByTag(BankTransactionSuccessFragment::class.java.name))
        assertTrue(billing.queryPurchases(BillingClient.SkuType.INAPP).purchasesList.isEmpty())
        assertEquals(300, serverWallet())
    }

    @Test
    fun aPaidPurchaseIsNotifiedConsumedAndShowsTheRefreshedWallet() {
        signIn()
        val home = home()
        // Switched to paid only after Home has opened, before the bank is shown.
        BillingClient.testPurchasesPaid = true
        home.openBank().findViewById<View>(R.id.product_1).performClick()

        val success = home.shown<BankTransactionSuccessFragment>().requireView()
        assertEquals("Payment accepted", success.text(R.id.bank_transaction_result_title))
        // 500 is the starting 300 plus the 200 credited by product_1.
        awaitWallet(500)
        // The purchase was consumed, so nothing is left owned.
        assertTrue(billing.queryPurchases(BillingClient.SkuType.INAPP).purchasesList.isEmpty())
    }

    @Test
    fun aPurchaseTheServerCannotHearIsNeitherConsumedNorAcknowledged() {
        val undelivered = mutableListOf<Throwable>()
        // Collects RxJava errors that had no subscriber, and the test expects none.
        RxJavaPlugins.setErrorHandler { undelivered += it }
        signIn()
        val home = home()
        BillingClient.testPurchasesPaid = true
        val bank = home.openBank()
        // A local address makes the bank call fail; the finally block reloads the bank API so
        // later tests reach the server again.
        BankApiService.bankUrl = "http://127.0.0.1:9/bma/v1/"
        // Cleared so that await waits for the error this purchase causes.
        ErrorManager.allErrors.value = null
        try {
            bank.findViewById<View>(R.id.product_4).performClick()
            await { ErrorManager.allErrors.value }
            idle()
        } finally {
            BankApiService.reload(home)
        }
        assertEquals(listOf<Throwable>(), undelivered)
        assertNull(home.supportFragmentManager.findFragmentByTag(BankTransactionSuccessFragment::class.java.name))
        // single asserts that exactly one purchase is still owned, and it is consumed so that
        // later tests start with none.
        val owned = billing.queryPurchases(BillingClient.SkuType.INAPP).purchasesList.single()
        billing.consumeAsync(JSONObject(owned.originalJson).getString("purchaseToken")) { _, _ -> }
    }

    @Test
    fun aGuestClaimsTheFreeLevelAndIsAskedToFinalizeRegistration() {
        signIn()
        val home = home()
        val free = home.openBank().findViewById<BankProductLayout>(R.id.product_5)
        // The free level costs nothing and credits 600 points.
        assertEquals("Free", free.text(R.id.product_price))
        assertEquals("600 AP", free.text(R.id.product_credit))

        free.performClick()
        home.shown<FinalizeRegistrationAlertFragment>()
        // Claiming the free level clears isFreeLevel; a guest gets the finalize prompt, and the
        // server wallet goes to 300 + 600 = 900.
        assertFalse(free.isFreeLevel)
        assertEquals(900, serverWallet())
    }

    @Test
    fun aRegisteredPlayerClaimsTheFreeLevelAndSeesItAccepted() {
        signIn()
        val sessionViewModel = viewModel<SessionViewModel>()
        // Registering with an email before Home opens makes the same claim show the success screen
        // instead of the prompt.
        sessionViewModel.register("mina@example.com", "moonlight1", true)
        await { sessionViewModel.sessionData.value }
        val home = home()
        home.openBank().findViewById<View>(R.id.product_5).performClick()

        val success = home.shown<BankTransactionSuccessFragment>().requireView()
        assertEquals("Free refill received", success.text(R.id.bank_transaction_result_title))
        awaitWallet(900)
    }

    @Test
    fun anEmptyWalletOffersAnAdThatTheServerCreditsAndTheBank() {
        // A player whose answers cost more than the 300 points of the wallet and the 600 of the free level, taken
        signIn(dialogPrice = 1000)
        // The free level is claimed in advance, so neither the wallet nor the free refill can pay
        // the next answer.
        MarketingRepository(ApiService.api).freeLevel().blockingGet()
        val storyViewModel = viewModel<StoryViewModel>()
        // Each step clears story, runs one action and waits for the new story, so each waits for
        // its own answer and not an earlier one.
        fun step(action: StoryViewModel.() -> Unit) = storyViewModel.run { story.value = null; action(); await { story.value } }
        step { requestStory() }
        step { talk(1101) }
        step { end() }
        step { requestStory() }
        step { move(202) }

        val home = home()
        await { home.findViewById<View>(R.id.resume).takeIf { it.isShown } }.performClick()
        val intent = shadowOf(home).nextStartedActivity
        // Home finished: it is destroyed, as Android does
        started.removeAt(0).pause().stop().destroy()
        val story = open(StoryActivity::class.java, intent)
        // Answering costs more than the wallet holds, which brings up the empty-wallet alert.
        Play.answer(await { story.findViewById<ViewGroup>(R.id.story_responses_layout).takeIf { it.isShown } }, 0)

        val alert = story.shown<WalletEmptyAlertFragment>().requireView()
        // the remote config's console enables the video
        await { alert.findViewById<View>(R.id.empty_wallet_play_ad).takeIf { it.isShown } }.performClick()
        // 960 is the 900 after the free level plus the 60 the ad credits.
        awaitWallet(960)
        alert.findViewById<View>(R.id.empty_wallet_reload).performClick()
        // Reload on the alert opens the bank.
        story.shown<BankFragment>()
    }

    @Test
    fun theMenuAdRewardCreditsThePointsAndRestartsTheCountdown() {
        signIn()
        val home = home()
        // Waits for the first connection's announcement before opening the menu, so the reward's
        // announcement can be checked as replacing it.
        home.shown<ActionPointEarnedAlertFragment>()
        home.openMenu()
        val reward = await {
            // The reward is a child of OptionFragment found by its TAG; the view stays null until
            // it is created, which keeps await polling.
            home.shown<OptionFragment>().childFragmentManager.findFragmentByTag(PubRewardFragment.TAG)?.view
        }

        reward.findViewById<View>(R.id.pub_reward_icon).performClick()
        // The server's notification of the credited points updates the wallet and is announced
        awaitWallet(360)
        // in place of the first connection's announcement, not beside it
        await { home.supportFragmentManager.fragments.filterIsInstance<ActionPointEarnedAlertFragment>().singleOrNull()?.takeIf { it.view?.text(R.id.reward_value) == "60 AP" } }
        // The countdown restarts from just under 24 hours.
        await { reward.text(R.id.pub_reward_timer).takeIf { it.startsWith("23:59:") } }
    }

    @Test
    fun theGaugeShowsTheWalletAndThePointsOfTheDayAreAnnounced() {
        signIn()
        val home = home()
        // The first connection of the day refilled the wallet to its daily maximum
        val earned = home.shown<ActionPointEarnedAlertFragment>().requireView()
        assertEquals("300 AP", earned.text(R.id.reward_value))
        earned.findViewById<View>(R.id.reward_acknowledge).performClick()

        val gauge = home.openMenu().findViewById<ActionPointView>(R.id.action_point_panel)
        assertEquals("300 AP", gauge.text(R.id.normal_ap_text))
        assertEquals("+ 0 AP", gauge.text(R.id.bonus_ap_text))
        // 10,000 is the highest drawable level, so a wallet at its daily 300 shows a full gauge.
        assertEquals(10_000, gauge.findViewById<ImageView>(R.id.full_gauge).drawable.level)
        // Tapping the gauge opens the bank.
        gauge.performClick()
        home.shown<BankFragment>()
    }
}
