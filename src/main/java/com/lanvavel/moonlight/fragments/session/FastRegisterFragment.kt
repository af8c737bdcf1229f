/*
 * A popup that collects a pseudo and starts a quick registration through the session view model.
 * When the pseudo is filled in, Config.FB_USE_CASE picks the call: with it set, the Facebook
 * details from the shared Facebook view model are sent; otherwise the typed pseudo is sent. Both
 * calls also pass the remote-config dialog price and player group. Session errors are shown in the
 * same label that setError uses, except in the Facebook case. The session view model is reset when
 * the fragment detaches.
 */
package com.lanvavel.moonlight.fragments.session

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.Facebook
import com.lanvavel.moonlight.models.viewmodels.FacebookViewModel
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class FastRegisterFragment : PopupFragment() {

    private val mSessionViewModel: SessionViewModel by viewModel()
    /**
     * This view model is shared with the host activity, so facebookInfo must already hold a value
     * before the Facebook path runs, or the !! below throws.
     */
    private val mFacebookViewModel: FacebookViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_fast_register)

        setupNavigationButtons(NavigationButtonsConfiguration.PREVIOUS)

        requireView().findViewById<Button>(R.id.fast_valid).setOnSingleClickListener {
            val pseudo: String = requireView().findViewById<EditText>(R.id.fast_pseudo).text.toString()

            // This check runs before the Facebook branch, so a pseudo is required on both paths.
            if(pseudo.isEmpty()) {
                setError(RegisterError.ERROR_PSEUDO_EMPTY)
                return@setOnSingleClickListener
            }

            if (Config.FB_USE_CASE) {
                val facebook: Facebook = mFacebookViewModel.facebookInfo.value!!

                mSessionViewModel.fastRegisterFacebook(facebook.userId, facebook.accessToken, null, facebook.email, RemoteConfigService.getPlayerDialogPrice(), RemoteConfigService.getPlayerGroup())
                return@setOnSingleClickListener
            }

            mSessionViewModel.fastRegister(requireView().findViewById<EditText>(R.id.fast_pseudo).text.toString(), RemoteConfigService.getPlayerDialogPrice(), RemoteConfigService.getPlayerGroup())

        }

        // Messages are only shown when they are non-empty and the Facebook case is off.
        mSessionViewModel.error.observe(this, Observer {
            if(it.message.isNotEmpty() && !Config.FB_USE_CASE) {
                requireView().findViewById<TextView>(R.id.fast_pseudo_error).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.fast_pseudo_error).text = it.message
            }
        })

        // This runs after the PREVIOUS setup above, so in the Facebook case it replaces those
        // navigation buttons.
        if(Config.FB_USE_CASE) { setupNavigationButtons(NavigationButtonsConfiguration.NONE) }

    }

    /**
     * Makes the label visible first, then sets its text according to the error type.
     */
    private fun setError(errorType: RegisterError) {
        requireView().findViewById<TextView>(R.id.fast_pseudo_error).visibility = View.VISIBLE

        if(errorType == RegisterError.ERROR_PSEUDO_EMPTY) {
            requireView().findViewById<TextView>(R.id.fast_pseudo_error).setText(R.string.pseudo_empty_error)
            return
        }
        if(errorType == RegisterError.ERROR_PSEUDO) {
            requireView().findViewById<TextView>(R.id.fast_pseudo_error).setText(R.string.pseudo_error)
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Clears the session view model's state when the popup leaves its activity.
        mSessionViewModel.reset()
    }

    enum class RegisterError { ERROR_PSEUDO, ERROR_PSEUDO_EMPTY }

}
