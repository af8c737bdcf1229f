/*
 * Shows the rewarded ad entry inside the options menu and reacts to the ad's outcome. The binding
 * exposes RemoteConfigService and this fragment to the layout. adClicked hands two callbacks to
 * RemoteConfigService. A failed load restarts the ad countdown. An earned reward asks the view
 * model to validate the reward amount taken from remote config. When that validation reports true,
 * the countdown is restarted through AdRewardSuccessObserver.
 */
package com.lanvavel.moonlight.fragments.option

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.databinding.FragmentPubRewardBinding
import com.lanvavel.moonlight.models.viewmodels.MarketingViewModel
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.koin.android.viewmodel.ext.android.viewModel

class PubRewardFragment: Fragment() {
    companion object {
        const val TAG = "PubRewardFragment"
    }

    private val mMarketingViewModel: MarketingViewModel by viewModel()
    private lateinit var mBinding: FragmentPubRewardBinding

    private val adLoadCallback = object : RewardedAdLoadCallback() {
        override fun onRewardedAdFailedToLoad(adError: LoadAdError) {
            // Restarts the countdown with the value computed for 0L before passing the error on to
            // the base callback.
            RemoteConfigService.reinitializeCountdown(RemoteConfigService.getRemainingMillisForNextAd(0L))
            super.onRewardedAdFailedToLoad(adError)
        }
    }

    private val adCallBack = object : RewardedAdCallback() {
        override fun onUserEarnedReward(reward:RewardItem) {
            // The reward amount comes from remote config, not from the RewardItem the ad supplies.
            mMarketingViewModel.validateNewAdReward(RemoteConfigService.getFirebaseAdRewardAmount())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = FragmentPubRewardBinding.inflate(inflater, container, false)
        // Uses the view lifecycle so LiveData bound in the layout stops updating once the view is
        // gone.
        mBinding.lifecycleOwner = viewLifecycleOwner
        mBinding.remoteConfigService = RemoteConfigService
        mBinding.context = this
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMarketingViewModel.validateNewAdRewardSuccess.observe(viewLifecycleOwner, AdRewardSuccessObserver())
    }

    fun adClicked(){
        // Throws if the fragment is no longer attached to an activity.
        RemoteConfigService.adClicked(activity!!, adLoadCallback, adCallBack)
    }

    /**
     * Nested without an outer reference, so it works only through the static RemoteConfigService;
     * false or null results are ignored.
     */
    class AdRewardSuccessObserver: Observer<Boolean> {
        override fun onChanged(success: Boolean?) {
            if(success == true) RemoteConfigService.reinitializeCountdown(RemoteConfigService.getRemainingMillisForNextAd(0L))
        }
    }
}
