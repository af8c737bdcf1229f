/*
 * Shows an account popup that binds the injected player data into its layout and opens further
 * account popups, such as avatar, email, password, registration and deletion, on top of the app
 * activity. Facebook linking goes through a view model shared with the host activity, and activity
 * results are passed to that model's callback manager so a link started here can finish.
 */
package com.lanvavel.moonlight.fragments.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import com.lanvavel.moonlight.databinding.FragmentAccountBinding
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.session.RegisterFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.FacebookViewModel
import com.lanvavel.moonlight.utils.alertSelf
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

class AccountFragment : PopupFragment(true) {

    private lateinit var mBinding: FragmentAccountBinding
    private val mPlayerData: PlayerData by inject()
    /**
     * Scoped to the host activity, so every fragment asking for it from the same activity gets one
     * shared instance.
     */
    private val mFacebookViewModel: FacebookViewModel by sharedViewModel(from = { activity as ViewModelStoreOwner })

    fun linkFacebook() {
        // The double-bang throws if the fragment is not attached to an activity.
        mFacebookViewModel.link(activity!!)
    }

    fun unlinkFacebook() {
        mFacebookViewModel.unlink()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the result of the Facebook flow started by link would never
        // reach the callback manager.
        mFacebookViewModel.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding = FragmentAccountBinding.inflate(LayoutInflater.from(activity), contentView, true)
        addView(mBinding.root)

        mBinding.apply {
            // Lets data-bound observable values refresh only while this fragment's view is alive.
            lifecycleOwner = viewLifecycleOwner
            mPlayerData = this@AccountFragment.mPlayerData
            // Gives the layout a reference to this fragment, so its bindings can call the public
            // methods below.
            context = this@AccountFragment
        }

        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS)
    }

    //region Firstname Fragment
    fun openFirstnameFragment() {
        // Only the second argument is given; the first and third keep their defaults
        FirstnameFragment.newInstance(loadStory = false).alertSelf(appActivity)
    }
    //endregion

    //region Account Avatar Fragment
    fun openAccountAvatarFragment() {
        // Each opener builds a fresh popup and shows it over the app activity.
        AccountAvatarFragment().alertSelf(appActivity)
    }
    //endregion

    //region Account Email Fragment
    fun openAccountEmailFragment() {
        AccountEmailFragment().alertSelf(appActivity)
    }
    //endregion

    //region Account Password Fragment
    fun openAccountPasswordFragment() {
        AccountPasswordFragment().alertSelf(appActivity)
    }
    //endregion

    //region Register Fragment
    fun openRegisterFragment() {
        RegisterFragment().alertSelf(appActivity)
    }
    //endregion

    //region Account Delete Fragment
    fun openDeleteAccountFragment() {
        AccountDeleteFragment().alertSelf(appActivity)
    }
    //endregion
}
