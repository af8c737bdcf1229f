/*
 * Lets the player set a first password or change an existing one, in a popup. In onViewCreated,
 * the validation rules on the new and confirm fields call validateForm, which re-checks the
 * partner field and keeps the submit button in step. The button sends the old and new passwords to
 * the shared ProfileViewModel, with the current Facebook access token instead when the user has no
 * password yet. onActivityCreated observes the view model's success and error results, and
 * onDetach resets the view model.
 */
package com.lanvavel.moonlight.fragments.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.lanvavel.moonlight.views.ValidatableEditText
import com.facebook.AccessToken
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.ext.getFullName

class AccountPasswordFragment : PopupFragment() {
    private val mProfileViewModel: ProfileViewModel by sharedViewModel()
    private val mPlayerData: PlayerData by inject()

    /**
     * Filled from the fields only when the submit button is clicked, just before editPassword is
     * called.
     */
    private var mOldPassword = ""
    private var mNewPassword = ""

    /**
     * Called from inside each field's validation rule, so it runs each time a field is validated,
     * and also runs with null from the shared TextWatcher.
     */
    private fun validateForm(from: EditText?) {
        // Only the field that has focus triggers a re-check of its partner, so a re-check started
        // here does not start another one in return.
        if (from === this.requireView().findViewById(R.id.account_password_new) &&
            (this.requireView().findViewById<ValidatableEditText>(R.id.account_password_new)).isFocused
        ) {
            this.requireView().findViewById<ValidatableEditText>(R.id.account_password_confirm).validate()
        }

        if (from === this.requireView().findViewById(R.id.account_password_confirm) &&
            (this.requireView().findViewById<ValidatableEditText>(R.id.account_password_confirm)).isFocused
        ) {
            this.requireView().findViewById<ValidatableEditText>(R.id.account_password_new).validate()
        }

        // The button depends only on the new and confirm fields being valid; the old-password
        // field does not take part in this check.
        this.requireView().findViewById<Button>(R.id.account_password_button).isEnabled =
            (this.requireView().findViewById<ValidatableEditText>(R.id.account_password_confirm)).isChecked && (this.requireView().findViewById<ValidatableEditText>(
                R.id.account_password_new
            )).isChecked
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On success, the user is marked as having a password locally, so the next time this form
        // opens it shows the old-password field and requires it.
        mProfileViewModel.passwordChangeSuccess.observe(this.viewLifecycleOwner) { hasSucceed ->
            if (hasSucceed) {
                val fragment =
                    MessageFragment.newInstance(
                        getString(R.string.account_changed_pwd),
                        MessageFragment.MessageType.SUCCESS
                    )

                // Dismissing the success message goes back to the account popup instead of staying
                // on this form.
                fragment.setOnClickListener {
                    this.appActivity.replacePopup(
                        AccountFragment(),
                        AccountFragment::class.getFullName()
                    )
                }

                // Refresh information of player
                mPlayerData.session.user.hasPassword = true

                this.appActivity.alert(fragment)
            }
        }

        // The error value itself is not read; only the old-password field is marked invalid, and
        // only when the user has a password and that field is therefore shown.
        mProfileViewModel.error.observe(this.viewLifecycleOwner) { error ->
            if (mPlayerData.session.user.hasPassword) {
                this.requireView().findViewById<ValidatableEditText>(R.id.account_password_old)
                    .state = ValidatableEditText.ValidationState.INVALID
            }
        }
    }

    /**
     * The view model is shared beyond this fragment, so its results are reset here before a later
     * instance observes it.
     */
    override fun onDetach() {
        mProfileViewModel.reset()

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.addView(R.layout.fragment_account_password)
        this.setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)

        // The new password needs at least 8 characters: "abcdefg" (7) fails and "abcdefgh" passes.
        this.requireView().findViewById<ValidatableEditText>(R.id.account_password_new).validations.add {
            this.validateForm(this.requireView().findViewById(R.id.account_password_new))
            it.length >= 8
        }

        // The confirm field must have at least 8 characters and exactly match the new field:
        // "password1" against "password2" fails.
        this.requireView().findViewById<ValidatableEditText>(R.id.account_password_confirm).validations.add {
            this.validateForm(this.requireView().findViewById(R.id.account_password_confirm))
            it.length >= 8 && it == this.requireView()
                .findViewById<ValidatableEditText>(R.id.account_password_new).text.toString() && (this.requireView()
                .findViewById<ValidatableEditText>(R.id.account_password_new).text.toString()
                .isEmpty() || it == this.requireView()
                .findViewById<ValidatableEditText>(R.id.account_password_new).text.toString())
        }

        // Passing null means neither cross-check branch in validateForm runs, so typing only
        // refreshes the button state.
        val textChanged = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateForm(null)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        this.requireView().findViewById<ValidatableEditText>(R.id.account_password_new).addTextChangedListener(textChanged)
        this.requireView().findViewById<ValidatableEditText>(R.id.account_password_confirm).addTextChangedListener(textChanged)

        // The old-password field, its rule and its watcher exist only for users who already have a
        // password; other users never see it.
        if (mPlayerData.session.user.hasPassword) {
            this.requireView().findViewById<ValidatableEditText>(R.id.account_password_old).validations.add {
                this.validateForm(this.requireView().findViewById(R.id.account_password_old))
                it.length >= 8
            }

            this.requireView().findViewById<ValidatableEditText>(R.id.account_password_old).addTextChangedListener(textChanged)

            // Added after the length rule, so a new password equal to the old one is rejected even
            // when it is 8 or more characters long.
            this.requireView().findViewById<ValidatableEditText>(R.id.account_password_new).validations.add {
                it != this.requireView()
                    .findViewById<ValidatableEditText>(R.id.account_password_old).text.toString()
            }
        } else {
            this.requireView().findViewById<ValidatableEditText>(R.id.account_password_old).visibility =
                View.GONE
        }

        this.requireView().findViewById<Button>(R.id.account_password_button).setOnSingleClickListener {
            this.mOldPassword = this.requireView()
                .findViewById<ValidatableEditText>(R.id.account_password_old).text.toString()
            this.mNewPassword = this.requireView()
                .findViewById<ValidatableEditText>(R.id.account_password_new).text.toString()

            // A user without a password authenticates the change with the current Facebook token
            // instead of an old password.
            val accessToken =
                if (mPlayerData.session.user.hasPassword) null else AccessToken.getCurrentAccessToken().token

            mProfileViewModel.editPassword(mOldPassword, mNewPassword, accessToken)
        }
    }
}
