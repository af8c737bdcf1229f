/*
 * Shows the popup that follows an accepted bank payment, picking one of three layouts: a
 * free-level confirmation, a payment confirmation for registered players, or a prompt asking
 * unregistered players to finish registration. Whichever layout is shown, it then observes the
 * user from UserViewModel and writes each emitted session into the shared PlayerData. isFreeLevel
 * is only set through newInstance, so creating the fragment with the plain constructor always
 * gives the non-free branches.
 */
package com.lanvavel.moonlight.fragments.bank

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.session.RegisterFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class BankAcceptedFragment : PopupFragment()
{
    private val mUserViewModel: UserViewModel by viewModel()
    private val mPlayerData: PlayerData by inject()

    /**
     * Defaults to false and is assigned only by newInstance, before the view is created.
     */
    private var isFreeLevel: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // isFreeLevel is checked first, so a free-level acceptance shows its own layout even when
        // the player is not registered.
        when
        {
            isFreeLevel -> addView(R.layout.fragment_bank_free_level_accepted)
            mPlayerData.isRegistered -> addView(R.layout.fragment_bank_accepted_payment)
            else ->
            {
                addView(R.layout.fragment_popup_prompt_finalize_registration)
                setupNavigationButtons(NavigationButtonsConfiguration.NONE)
                requireView().findViewById<TextView>(R.id.finalize_registration_title).setText(R.string.register_finalize_title)

                // Joins three messages with newlines so each appears on its own line in the
                // information text.
                val information = "${getString(R.string.payment_accepted)}\n${getString(R.string.bank_message_pa)}\n${getString(R.string.paiment_validate_account)}"
                requireView().findViewById<TextView>(R.id.finalize_registration_information).text = information
                requireView().findViewById<Button>(R.id.finalize_registration_buttons_okay).setText(R.string.subscribe)
                requireView().findViewById<Button>(R.id.finalize_registration_buttons_cancel).setText(R.string.register_finalize_later)
                // Opens the registration popup first, then closes this one by its tag.
                requireView().findViewById<Button>(R.id.finalize_registration_buttons_okay).setOnSingleClickListener {
                    appActivity.alert(RegisterFragment())
                    appActivity.onPopupClose(tag)
                }
                requireView().findViewById<Button>(R.id.finalize_registration_buttons_cancel).setOnSingleClickListener {
                    appActivity.onPopupClose(tag)
                }
                // This runs after the NONE setup above, so for the registration prompt CLOSE_ONE
                // is the configuration applied last.
                setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)
            }
        }
        updateUserCurrencies()
    }

    private fun updateUserCurrencies()
    {
        // Uses the fragment as the lifecycle owner, so updates stop with the fragment; every
        // emitted session replaces PlayerData.session.
        mUserViewModel.getUser().observe(this, Observer  { session -> mPlayerData.session = session })
    }

    companion object
    {
        // Sets isFreeLevel on the new instance before it is shown, which decides the branch taken
        // in onViewCreated.
        fun newInstance(isFreeLevel: Boolean) = BankAcceptedFragment().apply {
            this.isFreeLevel = isFreeLevel
        }
    }
}
