/*
 * Confirmation popup for deleting the account, using a ProfileViewModel shared with the host
 * activity. The confirmation checkbox toggles whether the delete button is enabled, and pressing
 * the button calls deleteAccount. A true deleteSuccess removes the activity's stored keys and
 * redirects to login, and detaching resets the view model.
 */
package com.lanvavel.moonlight.fragments.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.android.viewmodel.ext.android.getSharedViewModel

class AccountDeleteFragment : PopupFragment() {

    /**
     * Scoped to the activity, so this instance is shared with other screens of the same activity.
     */
    private val mProfileViewModel by lazy { getSharedViewModel<ProfileViewModel>(from = { activity as ViewModelStoreOwner }) }

    override fun onDetach() {
        super.onDetach()

        mProfileViewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addView(R.layout.fragment_account_delete)
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)

        // The button follows the checkbox: checking enables it and unchecking disables it again.
        requireView().findViewById<CheckBox>(R.id.confirm_delete_check).setOnCheckedChangeListener { _, b ->
            requireView().findViewById<Button>(R.id.confirm_delete_button).isEnabled = b
        }

        requireView().findViewById<Button>(R.id.confirm_delete_button).setOnSingleClickListener {
            mProfileViewModel.deleteAccount()
        }

        mProfileViewModel.deleteSuccess.observe(this, Observer {
            // A false value does nothing, so the popup stays open.
            if (it) {
                // Keys are removed before the redirect, so the login screen starts without them.
                appActivity.removeKeys()
                appActivity.redirectToLogin()
            }
        })
    }

}
