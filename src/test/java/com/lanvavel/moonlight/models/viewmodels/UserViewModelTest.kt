/*
 * Checks that UserViewModel.getUser returns the signed-in guest with its wallet. It also checks
 * two entity rules that need no server: Session.getMarketing and Player.getWallet.
 */
package com.lanvavel.moonlight.models.viewmodels

import com.lanvavel.moonlight.models.entities.Currencies
import com.lanvavel.moonlight.models.entities.Marketing
import com.lanvavel.moonlight.models.entities.Player
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.entities.Storyline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserViewModelTest : ServerTest() {

    @Test
    fun getUserReadsTheSignedInPlayerAndItsWallet() {
        val signedIn = signIn("Mina")
        val session = await(viewModel<UserViewModel>().getUser())
        assertEquals(signedIn.user.id, session.user.id)
        // A new guest's wallet holds 300 action points.
        assertEquals(300, session.user.player.getWallet()?.actionPoints)
    }

    @Test
    fun theMainStorylineMarketingSkipsEntriesWithoutStorylineAndAPlayerWithoutItsWalletHasNone() {
        val main = Marketing(storyline = Storyline(2, "", false, 0, "", ""))
        // The null entry and the Marketing with no storyline are skipped; assertSame checks that
        // the very instance main is returned, not a copy.
        assertSame(main, Session(marketing = listOf(null, Marketing(), main)).getMarketing())
        // A currencies map whose only key is 1 gives no wallet.
        assertNull(Player(storylinesCurrencies = mutableMapOf(1 to Currencies())).getWallet())
    }
}
