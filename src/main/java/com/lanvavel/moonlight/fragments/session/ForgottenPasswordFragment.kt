/*
 * A popup that collects an e-mail address and asks the activity-shared session view model to send
 * a password reset. The title, hint and button label passed to newInstance are read in onCreate
 * and applied to the layout in onViewCreated. onViewCreated also makes the confirm button follow
 * the field's checked state after each edit. A click re-checks the address before starting the
 * request, and a single success answer opens a success message popup.
 */
package com.lanvavel.moonlight.fragments.session

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.utils.isValidEmail
import com.lanvavel.moonlight.utils.observeOnce
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_forgotten_password.view.*
import org.koin.android.viewmodel.ext.android.sharedViewModel

class ForgottenPasswordFragment : PopupFragment() {


    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_HINT = "hint"
        private const val ARG_BUTTON_NAME = "button"

        /**
         * Empty defaults keep the layout's own text: an empty title hides the title view, and an
         * empty button name falls back to the validate string.
         */
        fun newInstance(title: String = "", hint: String = "", buttonName: String = "") =
            ForgottenPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_HINT, hint)
                    putString(ARG_BUTTON_NAME, buttonName)
                }
            }
    }

    /**
     * sharedViewModel scopes the view model to the host activity, so this popup and other screens
     * in that activity use the same instance.
     */
    private val mSessionViewModel: SessionViewModel by sharedViewModel()

    private var title: String = ""
    private var hint: String = ""
    private var buttonName: String = ""

    /**
     * Stores the message and mirrors it into the error label, hiding the label for null or empty
     * text. It needs the view to exist, because view!! throws otherwise.
     */
    private fun setErrorMessage(value: String?) {
        errorMessage = value
        if (errorMessage.isNullOrEmpty()) {
            view!!.popup_edit_error.visibility = View.GONE
        } else {
            view!!.popup_edit_error.visibility = View.VISIBLE
            view!!.popup_edit_error.text = errorMessage
        }
    }

    private var errorMessage: String? = null

    /**
     * Public so a caller can set it before the view exists; the field receives it only once, in
     * onViewCreated.
     */
    var inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to empty strings, so the three fields never hold null.
        arguments?.let {
            title = it.getString(ARG_TITLE) ?: ""
            hint = it.getString(ARG_HINT) ?: ""
            buttonName = it.getString(ARG_BUTTON_NAME) ?: ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup layout is added to the base popup before any of its child views are looked up
        // below.
        addView(R.layout.fragment_forgotten_password)
        setupNavigationButtons(NavigationButtonsConfiguration.PREVIOUS)

        if (title.isEmpty()) {
            getView()!!.popup_title.visibility = View.GONE
        } else {
            getView()!!.popup_title.text = title
        }

        if (hint.isNotEmpty())
            getView()!!.popup_edit.hint = hint

        if (buttonName.isNotEmpty())
            getView()!!.popup_valid.text = buttonName
        else
            getView()!!.popup_valid.text =  getString( R.string.validate)

        getView()!!.popup_edit.inputType = inputType

        // The input is only considered valid once it holds a well-formed e-mail address
        getView()!!.popup_edit.validations.add { input ->
            input.isValidEmail()
        }

        getView()!!.popup_edit.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // After every edit, the button's enabled state is copied from the field's
                // isChecked, so it updates as soon as the typed address changes.
                getView()!!.popup_valid.isEnabled = getView()!!.popup_edit.isChecked
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        getView()!!.popup_valid.setOnSingleClickListener {
            validateMail()
        }
    }

    private fun validateMail() {
        val email = view!!.popup_edit.text.toString()

            // The address is checked again on click even though the button may already be enabled;
            // an invalid address shows the error and sends no request.
            if (!email.isValidEmail()) {
                setErrorMessage(getString(R.string.email_invalid))
                return
            }

        // The one-shot observer is registered before the request is started so a success emitted
        // by forgottenPassword is not missed; a fresh holder keeps an earlier answer from being
        // taken for this one. A failure is shown by the activity's error catcher.
        mSessionViewModel.forgottenPasswordSuccess = MutableLiveData()
        mSessionViewModel.forgottenPasswordSuccess.observeOnce(Observer {
            if (it) appActivity.showFragment(MessageFragment.newInstance(
                message = getString( R.string.forgotten_email_message),
                messageType = MessageFragment.MessageType.SUCCESS
            ))
        })

        mSessionViewModel.forgottenPassword(email)
    }
}
