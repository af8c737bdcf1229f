/*
 * Prompts the user to finish registering, with text that depends on whether the prompt comes from
 * disconnecting, from a purchase, or neither. newInstance stores the disconnect and buying flags
 * in the arguments bundle, and onCreate reads them back. onViewCreated picks the message and hands
 * this fragment, the disconnect flag and the message to the data-binding layout. cancel,
 * disconnect and finalizeAccount each act through the host activity.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lanvavel.moonlight.BR
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.session.RegisterFragment

/**
 * targetFragment and isPersistant arrive through the constructor, while the two boolean flags
 * travel in the arguments bundle.
 */
class FinalizeRegistrationAlertFragment(
    private val targetFragment: PopupFragment?,
    private val isPersistant: Boolean
) : PopupFragment() {
    private var isDisconnecting: Boolean = false
    private var isBuying: Boolean = false

    companion object {
        /**
         * With only isDisconnecting given, there is no fragment to reopen on cancel, the prompt is
         * non-persistent and buying is off.
         */
        fun newInstance(
            isDisconnecting: Boolean,
            targetFragment: PopupFragment? = null,
            isPersistant: Boolean = false,
            isBuying: Boolean = false
        ): FinalizeRegistrationAlertFragment {
            val fragment = FinalizeRegistrationAlertFragment(targetFragment, isPersistant)
            val args = Bundle()
            args.putBoolean(ARG_FINALIZE_ON_DISCONNECT, isDisconnecting)
            args.putBoolean(IS_BUYING, isBuying)

            fragment.arguments = args
            return fragment
        }

        const val ARG_FINALIZE_ON_DISCONNECT = "ARG_FINALIZE_ON_DISCONNECT"
        const val IS_BUYING = "IS_BUYING"
    }

    /**
     * Shows the target fragment first, if one was given, and then closes this popup by its tag.
     */
    fun cancel() {
        targetFragment?.let {
            appActivity.showFragment(it)
        }
        appActivity.closeButtonAction(tag)
    }

    fun disconnect() {
        appActivity.disconnectPlayer()
    }

    /**
     * A non-persistent prompt is swapped for the registration screen with replacePopup. A
     * persistent one uses showFragment instead.
     */
    fun finalizeAccount() {
        if (!isPersistant)
            appActivity.replacePopup(RegisterFragment())
        else
            appActivity.showFragment(RegisterFragment())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments are missing, both flags read as false.
        isDisconnecting = arguments?.getBoolean(ARG_FINALIZE_ON_DISCONNECT) ?: false
        isBuying = arguments?.getBoolean(IS_BUYING) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(requireActivity()), R.layout.fragment_popup_prompt_finalize_registration, contentView,
            true
        )

        // Disconnecting takes precedence over buying, so with both flags true the disconnect text
        // is shown. The buying text joins three strings with newlines.
        val message = when {
            isDisconnecting -> getString(R.string.register_complete_description)
            isBuying -> getString(R.string.payment_accepted) + "\n" + getString(R.string.bank_message_pa) + "\n" + getString(
                R.string.paiment_validate_account
            )
            else -> getString(R.string.register_finalize_description)
        }

        // Data binding variables: fragment, disconnect flag, description text
        binding.apply {
            // Ties binding updates to the view's lifecycle rather than the fragment's.
            lifecycleOwner = viewLifecycleOwner
            setVariable(BR.context, this@FinalizeRegistrationAlertFragment)
            setVariable(BR.isDisconnecting, isDisconnecting)
            setVariable(BR.content, message)
        }
        addView(binding.root)

        setupNavigationButtons(NavigationButtonsConfiguration.NONE)
    }
}
