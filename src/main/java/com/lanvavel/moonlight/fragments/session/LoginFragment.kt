/*
 * Shows a login form inside a popup and keeps its submit button enabled only while both fields
 * pass their checks. On click, it sends the email and password to the shared session view model.
 * That view model's session and error streams switch the button back on after a failed attempt.
 * Detaching the popup resets the view model. A link opens a separate popup for a forgotten
 * password.
 */
package com.lanvavel.moonlight.fragments.session

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.utils.isValidEmail
import com.lanvavel.moonlight.views.ValidatableEditText
import org.koin.android.viewmodel.ext.android.sharedViewModel

class LoginFragment : PopupFragment() {
    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so the activity observes the
     * same instance and the same streams.
     */
    private val mSessionViewModel: SessionViewModel by sharedViewModel()

    /**
     * Observe session data
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered once per attach with the fragment as lifecycle owner. A null session means
        // the login did not succeed; a session is taken on by LoginActivity's own observer, which
        // stores the keys and opens the home screen once.
        mSessionViewModel.sessionData.observe(this, object : Observer<Session> {
            override fun onChanged(session: Session?) {
                if (session == null) {
                    view!!.findViewById<Button>(R.id.login_valid).let { btn ->
                        btn.isEnabled = true
                    }
                }
            }
        })
    }

    /**
     * Reset session data
     */
    override fun onDetach() {
        super.onDetach()
        // Runs on each detach because the view model outlives this popup and stays shared with the
        // activity.
        mSessionViewModel.reset()
    }

    /**
     * Setup view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The form layout is added to the popup here, so every lookup of form views below depends
        // on this call coming first.
        addView(R.layout.fragment_login)
        setupNavigationButtons(
            NavigationButtonsConfiguration.PREVIOUS
        )

        // Each added predicate receives the field's current text as a validation rule.
        view.findViewById<ValidatableEditText>(R.id.login_email).validations.add {
            it.isValidEmail()
        }

        view.findViewById<ValidatableEditText>(R.id.login_password).validations.add {
            // For example, "abcdefg" with seven characters fails and "abcdefgh" passes.
            it.length >= 8
        }

        // One watcher is attached to both fields and re-reads both isChecked flags after any edit.
        // A valid email with a password cut to seven characters therefore disables the button
        // again.
        val generalWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<Button>(R.id.login_valid)?.let {
                    val isAllDataChecked = view.findViewById<ValidatableEditText>(R.id.login_email).isChecked &&
                            view.findViewById<ValidatableEditText>(R.id.login_password).isChecked
                    it.isEnabled = isAllDataChecked
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        view.findViewById<ValidatableEditText>(R.id.login_email).addTextChangedListener(generalWatcher)
        view.findViewById<ValidatableEditText>(R.id.login_password).addTextChangedListener(generalWatcher)

        view.findViewById<Button>(R.id.login_valid).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button is disabled right away so repeated taps cannot send more logins. Only
                // the session or error observer turns it back on.
                v?.let { it.isEnabled = false }

                mSessionViewModel.login(
                    view.findViewById<ValidatableEditText>(R.id.login_email).text.toString(),
                    view.findViewById<ValidatableEditText>(R.id.login_password).text.toString()
                )
            }
        })

        mSessionViewModel.error.observe(this, object : Observer<com.lanvavel.moonlight.models.entities.Error> {
            override fun onChanged(e: com.lanvavel.moonlight.models.entities.Error?) {
                // Every error re-enables the button. A non-empty message, which the activity's
                // error catcher shows in its popup, clears the password field.
                view.findViewById<Button>(R.id.login_valid)?.let {
                    it.isEnabled = true
                }

                e!!.let {
                    if(it.message.isNotEmpty()) {
                        view.findViewById<ValidatableEditText>(R.id.login_password).setText("")
                    }
                }
            }
        })

        view.findViewById<TextView>(R.id.login_forgotten_password).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                appActivity.showFragment(
                    ForgottenPasswordFragment.newInstance(
                        getString(R.string.forgotten_password),
                        getString(R.string.email_hint)
                    ).apply {
                        // The input type is set after newInstance so the forgotten-password field
                        // offers an email keyboard.
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }
                )
            }
        })
    }
}
