package com.lanvavel.moonlight.models.viewmodels

import org.junit.Assert.assertEquals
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
        assertEquals(300, session.user.player.getWallet()?.actionPoints)
    }
}
