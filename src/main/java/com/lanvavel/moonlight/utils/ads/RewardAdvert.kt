/*
 * Wraps the Mobile Ads rewarded video instance for one ad unit and turns its callbacks into
 * optional Kotlin lambdas plus a `loaded` LiveData. `loadAd` registers this object as the SDK
 * listener and starts a request. Each SDK callback logs, invokes its lambda if set, then calls
 * `updateLoadStatus`, which compares `ad.isLoaded` with the last seen value and posts only on a
 * change. `show` is meant for after `loaded` turns true, and `removeAllListerner` detaches every
 * callback until `loadAd` runs again.
 */
package com.lanvavel.moonlight.utils.ads

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

class RewardAdvert(ctx: Activity, private val unitId: String) : RewardedVideoAdListener {

    private val ad: RewardedVideoAd
    /**
     * Last `isLoaded` value seen. It starts false, so the first post is always true, and an
     * initial not-loaded state is never posted.
     */
    private var prevLoaded: Boolean = false

    val loaded: MutableLiveData<Boolean>

    init {
        this.loaded = MutableLiveData()
        this.ad = MobileAds.getRewardedVideoAdInstance(ctx)
    }

    private fun updateLoadStatus() {
        // Posts only on a transition. For example, false to true after `onRewardedVideoAdLoaded`
        // posts true, and a later close with the ad consumed posts false. `postValue` delivers on
        // the main thread, and several quick posts may reach observers as only the latest value.
        if(this.prevLoaded != ad.isLoaded) {
            this.loaded.postValue(ad.isLoaded)
        }

        this.prevLoaded = ad.isLoaded
    }

    fun loadAd() {
        // The listener is set again on every load, so calling `loadAd` after `removeAllListerner`
        // reconnects all callbacks.
        ad.rewardedVideoAdListener = this
        ad.loadAd(this.unitId, AdRequest.Builder().build())
    }

    /**
     * Each lambda is optional: when it is null, the matching callback only logs and refreshes the
     * load state.
     */
    var onRewardedListener: ((RewardItem) -> Unit)? = null
    var onRewardedVideoAdClosedListener: (() -> Unit)? = null
    var onRewardedVideoAdFailedToLoadListener: ((Int) -> Unit)? = null
    var onRewardedVideoAdLeftApplicationListener: (() -> Unit)? = null
    var onRewardedVideoAdLoadedListener: (() -> Unit)? = null
    var onRewardedVideoAdOpenedListener: (() -> Unit)? = null
    var onRewardedVideoCompletedListener: (() -> Unit)? = null
    var onRewardedVideoStartedListener: (() -> Unit)? = null

    override fun onRewarded(reward: RewardItem) {
        Log.d(RewardAdvert::class.java.name, "onRewarded! currency: ${reward.type} amount: ${reward.amount}")

        onRewardedListener?.invoke(reward)
        updateLoadStatus()
    }

    override fun onRewardedVideoAdClosed() {
        Log.d(RewardAdvert::class.java.name, "onRewardedVideoAdClosed")

        onRewardedVideoAdClosedListener?.invoke()
        updateLoadStatus()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.d(RewardAdvert::class.java.name, "onRewardedVideoAdFailedToLoad[$errorCode]")

        onRewardedVideoAdFailedToLoadListener?.invoke(errorCode)
        updateLoadStatus()
    }

    override fun onRewardedVideoAdLeftApplication() {
        Log.d(RewardAdvert::class.java.name, "onRewardedVideoAdLeftApplication")

        onRewardedVideoAdLeftApplicationListener?.invoke()
        updateLoadStatus()
    }

    override fun onRewardedVideoAdLoaded() {
        Log.d(RewardAdvert::class.java.name, "onRewardedVideoAdLoaded")

        onRewardedVideoAdLoadedListener?.invoke()
        updateLoadStatus()
    }

    override fun onRewardedVideoAdOpened() {
        Log.d(RewardAdvert::class.java.name, "onRewardedVideoAdOpened")

        onRewardedVideoAdOpenedListener?.invoke()
        updateLoadStatus()
    }

    override fun onRewardedVideoCompleted() {
        Log.d(RewardAdvert::class.java.name, "onRewardedVideoCompleted")

        onRewardedVideoCompletedListener?.invoke()
        updateLoadStatus()
    }

    override fun onRewardedVideoStarted() {
        Log.d(RewardAdvert::class.java.name, "onRewardedVideoStarted")

        onRewardedVideoStartedListener?.invoke()
        updateLoadStatus()
    }

    fun removeAllListerner() {
        // With no listener, no callbacks arrive, so `loaded` stops changing.
        ad.rewardedVideoAdListener = null
    }

    fun show(){
        ad.show()
    }
}
