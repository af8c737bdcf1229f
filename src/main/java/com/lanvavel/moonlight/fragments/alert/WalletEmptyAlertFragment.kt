/*
 * A popup offers the user of an empty wallet two ways out: watching a rewarded ad through
 * RemoteConfigService, or closing itself and opening the bank through the hosting activity.
 * onCreate reads the free-level flag from the session's marketing data before onViewCreated binds
 * it, so the flag is fixed before the layout sees it. When the user earns the ad reward, the
 * amount from remote config goes to the shared MarketingViewModel for validation.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelStoreOwner
import com.lanvavel.moonlight.BR
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.delegates.IConnectedMenuHandler
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.MarketingViewModel
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

/**
 * Empty wallet alert, lets the user watch a rewarded ad or go to the bank
 */
class WalletEmptyAlertFragment : PopupFragment() {
    private var isFreeLevel = false
    /**
     * Scoped to the hosting activity, so the reward validation reaches the same instance the
     * activity's other screens share.
     */
    private val mMarketingViewModel by sharedViewModel<MarketingViewModel>(from = { activity as ViewModelStoreOwner })
    private val mPlayerData: PlayerData by inject()
    private val adLoadCallback = object : RewardedAdLoadCallback() {}

    fun adClicked(){
        RemoteConfigService.adClicked(
            appActivity, adLoadCallback, adCallBack
        )
    }

    /**
     * The adClicked method is declared above this property, but it runs only after construction,
     * when this callback is already initialised.
     */
    private val adCallBack = object : RewardedAdCallback(){
        override fun onUserEarnedReward(reward: RewardItem){
            mMarketingViewModel.validateNewAdReward(
                RemoteConfigService.getFirebaseAdRewardAmount()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null marketing object leaves the flag false, and nothing here sets it back to false
        // once it is true.
        mPlayerData.session.getMarketing()?.let {
            if (it.freeLevel) {
                isFreeLevel = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inflate the layout for the current popup
        DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(activity),
            R.layout.fragment_popup_wallet_empty,
            contentView,
            true
        ).apply {
            lifecycleOwner = viewLifecycleOwner
            setVariable(BR.context, this@WalletEmptyAlertFragment)
            setVariable(BR.remoteConfigService, RemoteConfigService)
            // The value is copied into the binding once, so later changes to the field do not
            // reach the view.
            setVariable(BR.isFreeLevel, isFreeLevel)
            addView(root)
        }

        // Add the page buttons for navigation
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)
    }

    fun reloadAccountCurrencies(view: View) {
        // The view stays disabled, so repeated taps cannot run the close-and-open sequence again.
        view.isEnabled = false
        (activity as? ApplicationActivity)?.closeButtonAction(tag)
        (activity as? IConnectedMenuHandler)?.openBank(view)
    }
}
