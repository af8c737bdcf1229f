/*
 * Runs SessionViewModel's account flows against the server: guest registration, email checks,
 * email and Facebook login, forgotten password and logout. signIn sets the keys issued to the
 * guest on ApiService. A test that logs in afresh first puts back the anonymous keys. Server
 * errors are observed through ErrorManager, either in allErrors or through a subscription to one
 * specific code.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.Observer
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.managers.ResumedOwner
import com.lanvavel.moonlight.models.entities.Error
import com.lanvavel.moonlight.models.entities.ErrorSpecificCode
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionViewModelTest : ServerTest() {

    @Test
    fun guestGetsKeysAndItsFirstName() {
        val session = signIn("Mina")
        assertEquals("Mina", session.user.firstname)
        // The guest receives its own key pair instead of the anonymous one.
        assertNotEquals("anonymous", session.userSession.publicKey)
        // A fast-registered guest has no password until register is called.
        assertFalse(session.user.hasPassword)
    }

    @Test
    fun checkEmailTellsAFreeAddressFromATakenOne() {
        val vm = viewModel<SessionViewModel>()
        // Checked before any sign-in, with the anonymous keys.
        vm.checkEmail("free@example.org")
        assertTrue(await { vm.emailValide.value })

        signIn()
        viewModel<SessionViewModel>().register("taken@example.org", "secret1", true)
        // A fresh view model, so registrationData holds only this check's answer.
        viewModel<SessionViewModel>().let { second ->
            second.checkEmail("taken@example.org")
            // processState is a set of bit flags; masking with EMAIL_KO's flag tests that bit
            // whatever other bits are set.
            assertEquals(SessionViewModel.RegistrationProcessState.EMAIL_KO.flag,
                await { second.registrationData.value }.processState and SessionViewModel.RegistrationProcessState.EMAIL_KO.flag)
        }
    }

    @Test
    fun registeredPlayerLogsInWithEmailAndPassword() {
        signIn()
        val register = viewModel<SessionViewModel>()
        register.register("mina@example.org", "secret1", true)
        assertTrue(await { register.sessionData.value }.user.hasPassword)

        // Resetting the keys makes this login carry no session, so the session must come from the
        // email and password alone.
        ApiService.publicKey = "anonymous"
        ApiService.privateKey = "anonymous"
        val login = viewModel<SessionViewModel>()
        login.login("mina@example.org", "secret1")
        assertEquals("Mina", await { login.sessionData.value }.user.firstname)
    }

    @Test
    fun wrongPasswordShowsTheServerErrorAndNoSession() {
        signIn()
        viewModel<SessionViewModel>().register("mina@example.org", "secret1", true)
        val login = viewModel<SessionViewModel>()
        // Cleared so that a value left by an earlier request cannot pass for a login result.
        login.sessionData.value = null
        var done = false
        // A failed login sets no sessionData to wait for, so the moment loading turns false is
        // what marks that the request has ended.
        login.loading.observeForever { if (it == false) done = true }
        login.login("mina@example.org", "wrong")
        await { if (done) true else null }
        assertEquals(null, login.sessionData.value)
        // peekContent reads the latest generic error without consuming it.
        assertEquals("Wrong password.", ErrorManager.allErrors.value?.peekContent()?.message)
    }

    @Test
    fun forgottenPasswordAnswersForAKnownEmail() {
        signIn()
        viewModel<SessionViewModel>().register("mina@example.org", "secret1", true)
        val vm = viewModel<SessionViewModel>()
        vm.forgottenPassword("mina@example.org")
        assertTrue(await { vm.forgottenPasswordSuccess.value })
    }

    @Test
    fun facebookUserRegistersThenLogsIn() {
        val noAccount = mutableListOf<Error>()
        ErrorManager.subscribeToErrorType(ResumedOwner(), ErrorSpecificCode.FACEBOOK_NO_ACCOUNT, Observer { noAccount.add(it) })
        viewModel<SessionViewModel>().loginFacebook("fb-1", "token")
        // Waiting for FACEBOOK_NO_ACCOUNT shows the first login was refused because no account
        // holds this Facebook id yet.
        await { noAccount.firstOrNull() }

        val register = viewModel<SessionViewModel>()
        // Same Facebook id as the refused login, so the later login finds the account this
        // creates.
        register.fastRegisterFacebook("fb-1", "token", "Mina", "mina@example.org", 30, "30 - pub")
        assertTrue(await { register.sessionData.value }.user.hasFacebookId)

        val login = viewModel<SessionViewModel>()
        login.loginFacebook("fb-1", "token")
        assertEquals("Mina", await { login.sessionData.value }.user.firstname)
    }

    @Test
    fun guestFinalizesItsAccountWithFacebook() {
        signIn()
        val vm = viewModel<SessionViewModel>()
        vm.finalizeAccountWithFacebook(null, "fb-2", "token")
        assertTrue(await { vm.sessionData.value }.user.hasFacebookId)
    }

    @Test
    fun logoutEndsTheKeys() {
        signIn()
        // The requests run one after the other: the user is read after the logout
        viewModel<SessionViewModel>().logout()
        val auth = mutableListOf<Error>()
        // Subscribed before getUser runs; reading the user after the logout is expected to raise
        // API_AUTHENTICATION_REQUIRED.
        ErrorManager.subscribeToErrorType(ResumedOwner(), ErrorSpecificCode.API_AUTHENTICATION_REQUIRED, Observer { auth.add(it) })
        viewModel<UserViewModel>().getUser().observeForever { }
        await { auth.firstOrNull() }
    }
}
