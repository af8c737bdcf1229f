/*
 * Runs MarketingViewModel and BankTransactionViewModel against the game server from ServerTest, as
 * a signed-in guest. Each call fills a LiveData that await polls on the main looper. A value is
 * set back to null before the next call on the same view model, so await waits for the new answer
 * instead of returning the old one.
 */
package com.lanvavel.moonlight.models.viewmodels

import com.lanvavel.moonlight.models.entities.TransactionDetails
import com.lanvavel.moonlight.services.api.BankApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The bank's view models: free level, doubled levels, ad reward and the purchase notification.
 */
@RunWith(RobolectricTestRunner::class)
class BankViewModelTest : ServerTest() {

    @Test
    fun freeLevelIsGivenOnce() {
        signIn()
        val vm = viewModel<MarketingViewModel>()
        vm.freeLevel()
        assertTrue(await { vm.freeLevelSuccess.value })
        // Without this reset, await would return the earlier true at once.
        vm.freeLevelSuccess.value = null
        vm.freeLevel()
        // The second request for the free level is refused.
        assertFalse(await { vm.freeLevelSuccess.value })
    }

    @Test
    fun doubledLevelsAndAdRewardAreRead() {
        signIn()
        val vm = viewModel<MarketingViewModel>()
        vm.getDoubledLevels()
        assertEquals(listOf(1000), await { vm.doubledLevels.value })
        vm.validateNewAdReward(60)
        assertTrue(await { vm.validateNewAdRewardSuccess.value })
        // 360 is the guest's starting 300 action points plus the 60 granted by the ad reward.
        assertEquals(360, await(viewModel<UserViewModel>().getUser()).user.player.getWallet()?.actionPoints)
    }

    @Test
    fun aPurchaseIsNotifiedAndItsTokenKept() {
        val session = signIn()
        BankApiService.reload(RuntimeEnvironment.getApplication())
        val vm = viewModel<BankTransactionViewModel>()
        // The purchase JSON carries the purchaseToken "token-1" that the returned transaction is
        // expected to keep.
        val details = TransactionDetails(
            session.user.id, "refill_ml_pa_vladimir_200", "FR", "4.99", "EUR", "GPA.1",
            "{\"productId\":\"refill_ml_pa_vladimir_200\",\"purchaseToken\":\"token-1\"}", "signature"
        )
        vm.notifyTransaction(details)
        // peekContent reads the event without marking it handled.
        val (success, transaction) = await { vm.transactionSuccess.value }.peekContent()
        assertTrue(success)
        assertEquals("token-1", transaction.token)
    }
}
