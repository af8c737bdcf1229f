/*
 * Keeps app-wide remote config values, with local defaults, and drives a rewarded-video button
 * through observable LiveData fields. updateCountdown decides whether rewards are on and turns the
 * seconds since the last reward into the time left. reinitializeCountdown then either marks an ad
 * available or runs a one-second countdown that posts its text and marks the ad available when it
 * ends. adClicked loads an ad, shows it through showAd once loaded, and posts the loading, error
 * and earned-reward states. getRemoteValues fetches and activates config, and the getters read the
 * active values; most methods return the object itself so calls can be chained.
 */
package com.lanvavel.moonlight.services.firebase

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.AppApplication
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.AdRewardView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.Calendar
import java.util.concurrent.TimeUnit

object RemoteConfigService {

    /**
     * Replaced on every load; showAd uses the last one created and does nothing while none exists.
     */
    private var rewardedAd: RewardedAd? = null
    private const val TAG = "RemoteConfigService"
    private val PUB_REWARD_ENABLED = "pub_reward_enabled"
    private val PAS_EARNED = "pub_reward_pas"
    private const val PLAYER_GROUP = "player_group"
    private val AD_DAILY_LIMIT = "pub_reward_videos_jour"
    private val DIALOG_PRICE = "dialogue_pa_cout"
    /**
     * At most one timer runs, because reinitializeCountdown cancels the previous one before it
     * decides anything.
     */
    private var mCountdownTimer: CountDownTimer? = null
    private val mRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * The getters return these until a fetch is activated, and for keys the fetch lacks; for
     * example, getFirebaseAdRewardAmount gives 60 before any fetch.
     */
    private val DEFAULT_MAP: HashMap<String, Any?> = hashMapOf(
        PUB_REWARD_ENABLED to false,
        PAS_EARNED to 60,
        AD_DAILY_LIMIT to 1,
        DIALOG_PRICE to 30,
        PLAYER_GROUP to "30 - pub"
    )

    //getters and setters
    val isAdRewardEnabled: MutableLiveData<Boolean?> = MutableLiveData()

    /**
     * Set true by setValuesForAdAvailable and false once a reward is earned, so the button stays
     * unavailable until a later countdown finishes or is skipped.
     */
    val isAdAvailable: MutableLiveData<Boolean> = MutableLiveData()
    val isLoading: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * Milliseconds left before the next ad, posted on each tick; 0 once an ad is available.
     */
    val timerValue: MutableLiveData<Long?> = MutableLiveData()
    val timerTextFormated: MutableLiveData<String?> = MutableLiveData(
        AppApplication.getInstance()?.getString(R.string.watch_video)
    )

    /**
     * The remote long is truncated to Int; getRemainingMillisForNextAd divides one day by it.
     */
    private val firebaseAdRewardDailyVideoLimit: Int
        get() = FirebaseRemoteConfig.getInstance().getLong(AD_DAILY_LIMIT).toInt()

    private val isFirebaseAdRewardEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean(PUB_REWARD_ENABLED)

    init {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            Log.d("Debug_Device_Token", it.token)
        }

        // Defaults are registered on first use of the object, so the getters have values before
        // any fetch completes.
        mRemoteConfig.setDefaultsAsync(DEFAULT_MAP)

    }

    private fun loadAd(ctx: Context, adLoadCallback: RewardedAdLoadCallback?): RemoteConfigService {
        rewardedAd = RewardedAd(ctx, ctx.resources.getString(R.string.admob_pub_reward_id))
        rewardedAd?.loadAd(AdRequest.Builder().build(), adLoadCallback)

        return this
    }

    private fun logRemoteValues() {
        Log.d(TAG, "Config params fetched with success")
        val hashMap = FirebaseRemoteConfig.getInstance().all
        for ((key) in hashMap) {
            Log.d(
                TAG,
                key + " : " + FirebaseRemoteConfig.getInstance().getString(key)
            )
        }
    }

    private fun setValuesForAdAvailable(): RemoteConfigService {
        // The no-argument Handler binds to the calling thread's Looper, so callers must run on a
        // thread that has one; the state flips one second later.
        Handler().postDelayed({
            isLoading.postValue(false)
            timerValue.postValue(0)
            isAdAvailable.postValue(true)
            timerTextFormated.postValue(
                AppApplication.getInstance()?.getString(R.string.watch_video)
            )
        }, 1000)

        return this
    }

    fun adClicked(
        activity: Activity,
        rewardedAdLoadCallback: RewardedAdLoadCallback? = null,
        rewardedAdCallback: RewardedAdCallback? = null
    ): RemoteConfigService {
        // The loading state is posted before the network load starts, so the label changes at
        // once.
        isLoading.postValue(true)
        timerTextFormated.postValue(activity.getString(R.string.loading))
        loadAd(activity, object : RewardedAdLoadCallback() {
            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                timerTextFormated.postValue(activity.getString(R.string.error))
                // The error text stays for five seconds, and setValuesForAdAvailable adds one
                // more, so the button returns about six seconds after a failed load.
                Handler().postDelayed({
                    setValuesForAdAvailable()
                }, 5000)

                rewardedAdLoadCallback?.onRewardedAdFailedToLoad(errorCode)
            }

            override fun onRewardedAdLoaded() {
                rewardedAdLoadCallback?.onRewardedAdLoaded()

                // The ad is shown as soon as it loads, after the caller's load callback has been
                // told.
                showAd(activity, object : RewardedAdCallback() {
                    override fun onRewardedAdClosed() {
                        super.onRewardedAdClosed()
                        rewardedAdCallback?.onRewardedAdClosed()
                    }

                    override fun onRewardedAdFailedToShow(errorCode: Int) {
                        super.onRewardedAdFailedToShow(errorCode)
                        // The button leaves its loading state, as after a failed load.
                        setValuesForAdAvailable()
                        rewardedAdCallback?.onRewardedAdFailedToShow(errorCode)
                    }

                    override fun onRewardedAdOpened() {
                        super.onRewardedAdOpened()
                        // Five seconds after opening, the label goes back to the watch text;
                        // isAdAvailable is left as it was.
                        Handler().postDelayed({
                            isLoading.postValue(false)
                            timerTextFormated.postValue(activity.getString(R.string.watch_video))
                        }, 5000)

                        rewardedAdCallback?.onRewardedAdOpened()
                    }

                    override fun onUserEarnedReward(reward: RewardItem) {
                        // Only availability is cleared here; restarting the countdown is left to
                        // callers, such as through updateCountdown.
                        isAdAvailable.postValue(false)

                        rewardedAdCallback?.onUserEarnedReward(reward)
                    }
                })
            }
        })
        return this
    }

    fun getFirebaseAdRewardAmount(): Int {
        return FirebaseRemoteConfig.getInstance().getLong(PAS_EARNED).toInt()
    }

    /**
     * Moving to the next day and then zeroing the time gives the next local midnight; at 22:30:00
     * this returns 5,400,000.
     */
    fun getMillisToMidnight(): Long {
        val calendar = Calendar.getInstance()

        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        //midnight minus now, stays in millis
        return calendar.timeInMillis - System.currentTimeMillis()
    }

    fun getPlayerDialogPrice(): Int {
        return FirebaseRemoteConfig.getInstance().getLong(DIALOG_PRICE).toInt()
    }

    fun getPlayerGroup(): String {
        return FirebaseRemoteConfig.getInstance().getString(PLAYER_GROUP)
    }

    fun getRemainingMillisForNextAd(elapsedSecond: Long): Long {
        // A day of 86,400 s is split evenly by the daily limit, and a limit of 0 counts as 1. With
        // a limit of 4 each ad waits 21,600 s, so 3,600 elapsed seconds give 18,000,000 ms. More
        // elapsed time than that gives a negative result, which reinitializeCountdown treats as
        // available.
        val countdownDuration =
            TimeUnit.DAYS.toSeconds(1) / if (firebaseAdRewardDailyVideoLimit == 0) 1 else firebaseAdRewardDailyVideoLimit
        return (countdownDuration - elapsedSecond) * 1000
    }

    fun getRemoteValues(onCompleteListener: OnCompleteListener<Boolean>? = null): RemoteConfigService {
        mRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // The caller's listener runs before logging, on success and on failure alike, and
            // receives the task unchanged.
            onCompleteListener?.onComplete(it)

            if (it.isSuccessful) {
                logRemoteValues()
            } else {
                Log.d(TAG, "Config params fetch error")
            }
        }

        return this
    }

    fun reinitializeCountdown(millisUntilNextAd: Long) {

        // Only an explicit false stops here; a value that was never set (null) goes on.
        if (isAdRewardEnabled.value == false) {
            return
        }

        mCountdownTimer?.cancel()

        // Zero or negative time skips the timer and marks an ad available.
        if (millisUntilNextAd <= 0) {
            setValuesForAdAvailable()
            return
        }

        mCountdownTimer =
            object : CountDownTimer(millisUntilNextAd, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    timerValue.postValue(millisUntilFinished)
                    // Example: 3,723,000 ms left is shown as "01:02:03".
                    timerTextFormated.postValue(
                        String.format(
                            "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(
                                millisUntilFinished
                            ) % 24,
                            TimeUnit.MILLISECONDS.toMinutes(
                                millisUntilFinished
                            ) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(
                                millisUntilFinished
                            ) % 60
                        )
                    )
                }

                override fun onFinish() {
                    setValuesForAdAvailable()
                }
            }.start()
    }

    fun setDefaultServiceFetchInterval(): RemoteConfigService {
        // An empty builder keeps the library's default minimum fetch interval.
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        mRemoteConfig.setConfigSettingsAsync(configSettings)

        return this
    }

    fun setMinimumServiceFetchInterval(): RemoteConfigService {
        val configSettingsWithoutCache =
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1L).build()
        mRemoteConfig.setConfigSettingsAsync(configSettingsWithoutCache)

        return this
    }

    fun showAd(activity: Activity, rewardedAdCallback: RewardedAdCallback): RemoteConfigService {
        rewardedAd?.show(activity, rewardedAdCallback)

        return this
    }

    fun updateCountdown(adRewardView: AdRewardView?): RemoteConfigService {
        // Rewards count as enabled only when a view is given and the remote flag is true.
        isAdRewardEnabled.postValue(adRewardView != null && isFirebaseAdRewardEnabled)

        // A missing view or a null elapsedSeconds gives 0 ms, so reinitializeCountdown marks an ad
        // available at once unless the enabled flag it reads is false.
        val millisUntilNextAd: Long =
            if (adRewardView?.elapsedSeconds != null) RemoteConfigService.getRemainingMillisForNextAd(
                adRewardView.elapsedSeconds!!
            ) else 0
        reinitializeCountdown(millisUntilNextAd)

        return this
    }

}
