/*
 * Lets the player change their account email in a popup. The new address, its confirmation and,
 * unless hidden, the password are validated as they are typed, and the submit button is enabled
 * from those results. A click sends the address with either the typed password or the current
 * Facebook access token to the shared ProfileViewModel. When the view model reports success, an
 * alert is shown whose button returns to AccountFragment. The layout must be added before
 * buildScreen wires the fields, and the view model is reset when the fragment detaches.
 */
package com.lanvavel.moonlight.fragments.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.utils.isValidEmail
import com.lanvavel.moonlight.views.ValidatableEditText
import com.facebook.AccessToken
import kotlinx.android.synthetic.main.fragment_account_email.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.ext.getFullName

class AccountEmailFragment : PopupFragment() {
    private val mProfileViewModel by sharedViewModel<ProfileViewModel>()
    private val mPlayerData by inject<PlayerData>()

    private fun buildScreen() {
        account_email_confirm.validations.add {
            validateForm(account_email_confirm)

            account_email_new.isChecked && it.isValidEmail() && it == account_email_new.text.toString()
        }

        account_email_password.validations.add {
            validateForm(account_email_password)

            it.length >= 8
        }

        account_email_new.validations.add {
            validateForm(account_email_new)

            it.isValidEmail()
        }

        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateForm(null)

                // Runs after every edit. validateForm(null) skips the cross-checks and sets the
                // button, then this line replaces that value: with the password hidden only the
                // confirmation counts, otherwise password and confirmation must both have passed.
                account_email_button.isEnabled = if (account_email_password.visibility == View.INVISIBLE) {
                    account_email_confirm.isChecked
                } else {
                    account_email_password.isChecked && account_email_confirm.isChecked
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        account_email_confirm.addTextChangedListener(watcher)
        account_email_new.addTextChangedListener(watcher)

        // Facebook users without a password authenticate with their access token instead
        if (mPlayerData.isFacebookUser && !mPlayerData.session.user.hasPassword) {
            account_email_password.visibility = View.INVISIBLE
        } else {
            // The hidden password field gets no watcher, so it never changes the button state.
            account_email_password.addTextChangedListener(watcher)
        }

        account_email_button.setOnClickListener {
            val email = account_email_new.text.toString()
            val verification = account_email_confirm.text.toString()
            var password = ""
            var facebookToken = ""

            // Every Facebook user sends the token, even one whose password field is shown; all
            // other users send the typed password.
            if (mPlayerData.isFacebookUser) {
                AccessToken.getCurrentAccessToken().run {
                    facebookToken = this.token
                }
            } else {
                password = account_email_password.text.toString()
            }

            // Checks again before the request; at least one of the password and the token must be
            // non-empty.
            if (email.isValidEmail() && email == verification && (password.isNotEmpty() || facebookToken.isNotEmpty())) {
                mProfileViewModel.editEmail(email, password, facebookToken)
            }
        }
    }

    private fun setupObservers() {
        mProfileViewModel.emailChangeSuccess.observe(viewLifecycleOwner, Observer {
            // Only true shows the alert; false does nothing.
            if (it) {
                val message = getString(R.string.account_changed_email)
                val messageFragment = MessageFragment.newInstance(message, MessageFragment.MessageType.SUCCESS).apply {
                    setOnClickListener {
                        appActivity.replacePopup(AccountFragment(), AccountFragment::class.getFullName())
                    }
                }
                appActivity.alert(messageFragment)
            }
        })
    }

    private fun validateForm(v: EditText?) {
        // The focus checks stop the two email fields from revalidating each other endlessly. While
        // the new field is focused it revalidates the confirmation, whose own call here fails the
        // focus check and stops.
        if (v == account_email_new && account_email_new.isFocused) {
            account_email_confirm.validate()
        }

        if (v == account_email_confirm && account_email_confirm.isFocused) {
            account_email_new.validate()
        }

        account_email_button.isEnabled = account_email_confirm.isChecked && account_email_new.isChecked
    }

    override fun onDetach() {
        // The view model is shared, so its state outlives this popup; it is reset before
        // super.onDetach.
        mProfileViewModel.reset()

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before buildScreen, which uses views from this layout.
        addView(R.layout.fragment_account_email)

        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)

        setupObservers()

        buildScreen()
    }
}
