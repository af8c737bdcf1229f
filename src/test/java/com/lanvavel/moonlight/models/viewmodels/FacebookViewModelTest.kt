/*
 * Checks FacebookViewModel. Logging in on a bare activity yields Facebook info with a non-empty
 * user id and access token. Then, as a signed-in guest, link sets the Facebook id on the server
 * user and unlink clears PlayerData's Facebook flag.
 */
package com.lanvavel.moonlight.models.viewmodels

import android.app.Activity
import com.lanvavel.moonlight.models.entities.PlayerData
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacebookViewModelTest : ServerTest() {

    @Test
    fun facebookSignInGivesTheUserThenLinkAndUnlinkChangeTheAccount() {
        // setup() takes the activity through create, start and resume before it is handed to login
        // and link.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val login = viewModel<FacebookViewModel>()
        // This login runs before signIn, with no account on the server.
        login.login(activity)
        val facebook = await { login.facebookInfo.value }
        assertTrue(facebook.userId.isNotEmpty() && facebook.accessToken.isNotEmpty())

        signIn()
        val vm = viewModel<FacebookViewModel>()
        vm.link(activity)
        assertTrue(await { vm.linkSuccess.value })
        assertTrue(await(viewModel<UserViewModel>().getUser()).user.hasFacebookId)
        vm.unlink()
        assertTrue(await { vm.unlinkSuccess.value })
        assertFalse(viewModel<PlayerData>().isFacebookUser)
    }
}
