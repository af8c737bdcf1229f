/*
 * Runs ProfileViewModel changes against the server and rereads the user through UserViewModel to
 * check they were stored. It covers first name and avatar, password and email changes guarded by
 * the old password, and account deletion, after which getUser holds no session.
 */
package com.lanvavel.moonlight.models.viewmodels

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileViewModelTest : ServerTest() {

    /**
     * Each call makes a new request, so the values read reflect the latest saved state.
     */
    private fun user() = await(viewModel<UserViewModel>().getUser()).user

    @Test
    fun firstNameAndAvatarAreSaved() {
        signIn("Mina")
        val vm = viewModel<ProfileViewModel>()
        val outcomes = mutableListOf<Boolean>()
        // observeForever records every emitted value rather than only the latest, so two equal
        // true answers are counted as two.
        vm.firstnameChangeSuccess.observeForever { outcomes += it }
        vm.setFirstname("Lina")
        await { outcomes.takeIf { it == listOf(true) } }
        // a second change with the same outcome is answered too
        vm.setFirstname("Lucy")
        await { outcomes.takeIf { it == listOf(true, true) } }
        vm.editAvatar(3)
        // The avatar answer's data is the avatar number that was set.
        assertEquals(3, await { vm.avatarChangeSuccess.value }.data)
        assertEquals("Lucy", user().firstname)
        assertEquals(3, user().player.avatar)
    }

    @Test
    fun emailAndPasswordChangeCheckTheOldPassword() {
        signIn()
        // Gives the guest a password, "secret1", which the password and email changes below must
        // quote.
        viewModel<SessionViewModel>().register("mina@example.org", "secret1", true)
        val vm = viewModel<ProfileViewModel>()
        vm.editPassword("wrong", "secret2", null)
        assertFalse(await { vm.passwordChangeSuccess.value })
        vm.passwordChangeSuccess.value = null
        vm.editPassword("secret1", "secret2", null)
        assertTrue(await { vm.passwordChangeSuccess.value })
        vm.editEmail("lucy@example.org", "secret2", null)
        assertTrue(await { vm.emailChangeSuccess.value })
        assertEquals("lucy@example.org", user().authentification.email)
    }

    @Test
    fun deleteAccountRemovesThePlayer() {
        signIn()
        val vm = viewModel<ProfileViewModel>()
        vm.deleteAccount()
        assertTrue(await { vm.deleteSuccess.value })
        val user = viewModel<UserViewModel>()
        val session = user.getUser().also { it.observeForever { } }
        // loading turning false marks that getUser's request has ended, so the null session seen
        // next is its result and not an unfinished state.
        await { user.loading.value?.takeIf { !it } }
        assertEquals(null, session.value)
    }
}
