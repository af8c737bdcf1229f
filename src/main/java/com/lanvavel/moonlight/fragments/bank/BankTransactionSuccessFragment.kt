package com.lanvavel.moonlight.fragments.bank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lanvavel.moonlight.BR
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Transaction successful, warn the user about the success of a financial operation and refresh his currencies
 */
class BankTransactionSuccessFragment : PopupFragment() {
    private var isFreeLevel: Boolean
        get() = arguments?.getBoolean("isFreeLevel") ?: false
        set(value) { arguments = Bundle().apply { putBoolean("isFreeLevel", value) } }

    companion object {
        fun newInstance(
            isFreeLevel: Boolean
        ): BankTransactionSuccessFragment {
            return BankTransactionSuccessFragment().apply {
                // Kept in the arguments, so a fragment recreated by the system keeps it.
                this.isFreeLevel = isFreeLevel
            }
        }
    }

    /**
     * Scoped to this fragment, not shared with the activity.
     */
    private val mUserViewModel: UserViewModel by viewModel()
    private val mPlayerData: PlayerData by inject()

    private fun updateUserCurrencies() {
        // Each emitted user replaces the whole session. This needs the view lifecycle, so call it
        // only once the view exists.
        mUserViewModel.getUser().observe(viewLifecycleOwner, {
            mPlayerData.session = it
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inflate the layout for the current popup
        DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(activity),
            R.layout.fragment_bank_transaction_result,
            contentView,
            true
        ).apply {
            lifecycleOwner = viewLifecycleOwner
            setVariable(BR.context, this@BankTransactionSuccessFragment)
            setVariable(BR.isFreeLevel, isFreeLevel)
            addView(root)
        }

        // Add the page buttons for navigation
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)

        // Runs last, after the view lifecycle owner is available.
        updateUserCurrencies()
    }
}
