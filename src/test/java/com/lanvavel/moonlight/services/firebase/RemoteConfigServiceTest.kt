/*
 * Drives the rewarded-ad countdown through the UI. The test raises the remote config's daily ad
 * count, clears the known enabled state, and signs in a guest. The server then records a reward of
 * 60, and the test opens the reward fragment from the home options popup. After Robolectric's
 * clock moves one minute, the timer text must give way to the watch-video text. end restores the
 * captured defaults so later tests see the original values.
 */
package com.lanvavel.moonlight.services.firebase

import android.view.View
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.HomeActivity
import com.lanvavel.moonlight.activities.Play
import com.lanvavel.moonlight.activities.PlayTest
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.fragments.option.PubRewardFragment
import com.lanvavel.moonlight.models.repositories.MarketingRepository
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The rewarded ad's countdown, from the values of the remote config and the server's last reward. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigServiceTest : PlayTest() {
    private val config = FirebaseRemoteConfig.getInstance()
    /**
     * Taken inside RemoteConfigService.run so that RemoteConfigService is initialized before
     * config.all is read.
     */
    private val defaults = RemoteConfigService.run { config.all }

    override fun end() {
        config.setDefaultsAsync(defaults)
        super.end()
    }

    @Test
    fun theCountdownGoesOnFromTheLastRewardThenOffersTheNextAd() {
        // the remote config's console enables the ads; 1,440 a day: one a minute
        config.setDefaultsAsync(defaults + ("pub_reward_videos_jour" to 1_440))
        // a new process: whether the ads are enabled is not known yet
        RemoteConfigService.isAdRewardEnabled.value = null
        Play.guest()
        // Records a reward now, so the countdown starts from this moment.
        MarketingRepository(ApiService.api).validateNewAdReward(60).blockingGet()

        val home = Play.open(HomeActivity::class.java, Play.launch())
        home.findViewById<View>(R.id.master_menu_button).performClick()
        val reward = Play.until { Play.popup(home, OptionFragment::class.java).childFragmentManager.findFragmentByTag(PubRewardFragment.TAG)?.view }
        val timer = reward.findViewById<TextView>(R.id.pub_reward_timer)
        // The pattern accepts "00:00:ss" or "00:01:ss", as with one ad a minute the wait left is
        // at most about a minute, for example "00:00:59".
        Play.until { timer.text.toString().takeIf { it.matches(Regex("00:0[01]:\\d\\d")) } }
        // Moves the clock past the whole wait, so the next check must find the countdown ended.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))

        Play.until { timer.text.toString().takeIf { it == home.getString(R.string.watch_video) } }
        assertTrue(reward.findViewById<View>(R.id.pub_reward_icon).isEnabled)
        assertFalse(timer.isShown)
    }
}
