/*
 * Runs a registration popup where the user signs up with an e-mail and password or through
 * Facebook. Pressing submit locks the form and asks SessionViewModel to check the address. The
 * emailValide observer then starts registration and unlocks the form. A non-null sessionData is
 * stored in PlayerData, after which the screen moves to the account page and the popup closes.
 * Facebook login results reach the fragment through onActivityResult, and a non-null facebookInfo
 * is forwarded to finalize the account.
 */
package com.lanvavel.moonlight.fragments.session

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.account.AccountFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.managers.AnalyticsManager
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.FacebookViewModel
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.utils.isValidEmail
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.lanvavel.moonlight.views.ValidatableEditText
import com.google.android.material.textfield.TextInputEditText

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

class RegisterFragment : PopupFragment() {
    private val playerData: PlayerData by inject()
    /**
     * Both view models are obtained with sharedViewModel, so they are scoped to the host activity
     * and their values outlive this popup.
     */
    private val sessionViewModel by sharedViewModel<SessionViewModel>()
    private val facebookViewModel by sharedViewModel<FacebookViewModel>()


    /**
     * Adds an e-mail format rule to the field's validations, then wires one watcher to both inputs
     * so that any edit re-evaluates the submit button.
     */
    private fun buildScreen() {
        ((requireView().findViewById<ValidatableEditText>(R.id.register_email))
            .validations)
            .add { it.isValidEmail() }

        // The submit button is enabled only with a valid e-mail and a password of at least 8 characters
        val watcher = (object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs before the edit is applied, so it still reads the old text; afterTextChanged
            // repeats the same check once the new text is in place.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (requireView().findViewById<Button>(R.id.register_valid_button))
                    .isEnabled =
                    ((requireView().findViewById<TextInputEditText>(R.id.register_password)).text.toString().length >= 8)
                    && (requireView().findViewById<ValidatableEditText>(R.id.register_email)).isChecked
            }

            // This is the check that decides the final button state after each edit. For example,
            // typing the 8th password character enables the button here, provided the e-mail field
            // reports isChecked.
            override fun afterTextChanged(s: Editable?) {
                (requireView().findViewById<Button>(R.id.register_valid_button))
                    .isEnabled =
                    ((requireView().findViewById<TextInputEditText>(R.id.register_password)).text.toString().length >= 8)
                    && (requireView().findViewById<ValidatableEditText>(R.id.register_email)).isChecked
            }
        })
        (requireView().findViewById<TextInputEditText>(R.id.register_password)).addTextChangedListener(
            watcher
        )
        (requireView().findViewById<ValidatableEditText>(R.id.register_email)).addTextChangedListener(
            watcher
        )

        ((requireView().findViewById<Button>(R.id.register_valid_button))
            .setOnSingleClickListener {
                (requireView().findViewById<ValidatableEditText>(R.id.register_email)).isEnabled =
                    false
                (requireView().findViewById<TextInputEditText>(R.id.register_password)).isEnabled =
                    false
                (requireView().findViewById<Button>(R.id.register_valid_button)).isEnabled = false
                // The answer comes back asynchronously through the emailValide observer rather
                // than as a return value, so the inputs stay disabled until it arrives.
                sessionViewModel.checkEmail(
                    (requireView().findViewById<ValidatableEditText>(R.id.register_email)).text.toString()
                )
            })

        (requireView().findViewById<Button>(R.id.fb_complete_fast)).setOnSingleClickListener {
            // The login result comes back through onActivityResult below, where it is handed to
            // the callback manager and surfaces later as facebookInfo.
            facebookViewModel.login(this.requireActivity())
        }
    }

    private fun subscribeObservers() {
        // Binding to viewLifecycleOwner stops delivery once the view is destroyed, so the
        // requireView lookups inside run only while the layout exists.
        sessionViewModel.emailValide.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer { isEmailValid ->
                if (isEmailValid) {
                    // Registration starts only after checkEmail reports true; the form is
                    // re-enabled on either answer, so a refused address can be corrected.
                    sessionViewModel
                        .register(
                            (requireView().findViewById<ValidatableEditText>(R.id.register_email)).text.toString(),
                            (requireView().findViewById<TextInputEditText>(R.id.register_password)).text.toString(),
                            true
                        )
                }

                (requireView().findViewById<ValidatableEditText>(R.id.register_email)).isEnabled =
                    true
                (requireView().findViewById<TextInputEditText>(R.id.register_password)).isEnabled =
                    true
                (requireView().findViewById<Button>(R.id.register_valid_button)).isEnabled =
                    true
            })


        // A null session is ignored; only a non-null value finishes registration.
        sessionViewModel.sessionData
            .observe(viewLifecycleOwner, Observer { session ->
                if (session != null) {
                    // Copies the session into the injected PlayerData and flags it as holding data
                    // before navigating away.
                    playerData.session = session
                    playerData.hasData = true

                    val popupMessage = getString(R.string.finalize_account_success)
                    val instance =
                        MessageFragment.newInstance(popupMessage, MessageFragment.MessageType.SUCCESS)
                    // The order here is fixed: record the event, show the account screen, raise
                    // the success alert, then close this popup by its own tag.
                    AnalyticsManager.trackRegisterWithAccount(appActivity)
                    appActivity.showFragment(AccountFragment())
                    appActivity.alert(instance)
                    appActivity.closeButtonAction(tag)
                }
            })

        // A null value is ignored. Otherwise the Facebook e-mail, user id and access token are
        // passed on to finalize the account.
        facebookViewModel.facebookInfo.observe(viewLifecycleOwner,
            { facebook ->
                if (facebook != null) {
                    sessionViewModel.finalizeAccountWithFacebook(
                        facebook.email,
                        facebook.userId,
                        facebook.accessToken
                    )
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the activity result so the Facebook callback manager can complete the login
        // begun in buildScreen.
        facebookViewModel.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // Because the session view model is shared with the activity, its state is reset whenever
        // this popup pauses.
        sessionViewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must be added before buildScreen runs, because every lookup there goes
        // through requireView().findViewById into that layout.
        addView(R.layout.fragment_register_email_and_login)
        this.setupNavigationButtons(
            navigationButtonsConfiguration = NavigationButtonsConfiguration.PREVIOUS
        )
        subscribeObservers()
        buildScreen()
    }
}
