/*
 * Shows the options popup menu and animates a small indicator that hints the menu can scroll
 * further. When the view is created, it subscribes to session updates for the action point panel
 * and adds the ad reward child fragment when allowed. It then inflates the menu and shows
 * different buttons depending on the host activity. Each time the fragment resumes or is shown
 * again, refreshUI installs a scroll listener and starts the indicator. The scrollAnimation field
 * is shared by these methods: null means no indicator is running, cancelling resets it to null,
 * and restartScrollAnimation only builds a new animator while it is null.
 */
package com.lanvavel.moonlight.fragments.option

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.LoginActivity
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.lanvavel.moonlight.views.ActionPointView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class OptionFragment : PopupFragment(true) {

    private val mPlayerData: PlayerData by inject()
    /**
     * Kept from onAttach so the scroll listener can read resources without calling requireContext.
     */
    private lateinit var mContext: Context
    private var scrollAnimation: ObjectAnimator? = null
    /**
     * Pending delayed restart of the indicator, cancelled on each scroll event so only the last
     * one counts.
     */
    private var animationCoroutineJob: Job? = null
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()

        addPubRewardFragment()

        addView(R.layout.fragment_menu_main)

        // The login screen only gets the language button; any other host gets the in-game buttons
        // and the action point panel.
        if (appActivity is LoginActivity) {
            requireView().findViewById<Button>(R.id.language_button).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.journal_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.bank_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.profile_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.support_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.disconnect_button).visibility = View.VISIBLE
            requireView().findViewById<ActionPointView>(R.id.action_point_panel).visibility = View.VISIBLE
        }

        //Set the navigation buttons to close all popup fragments
        setupNavigationButtons(PopupFragment.NavigationButtonsConfiguration.CLOSE_ALL)

        requireView().findViewById<TextView>(R.id.version_name).text = "1.0.29"
    }

    /**
     * Showing the fragment again restarts monitoring; hiding it stops the indicator.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshUI(!hidden)
    }

    override fun onResume() {
        super.onResume()
        refreshUI(true)
    }

    /**
     * Cancelling also nulls the field through the cancel listener, so the next refreshUI can build
     * a fresh animator.
     */
    override fun onStop() {
        super.onStop()

        scrollAnimation?.cancel()
    }

    private fun addPubRewardFragment(){
        // A null remote value counts as disabled, like false.
        if (mPlayerData.hasData && RemoteConfigService.isAdRewardEnabled.value == true) {
            val previousFragment = childFragmentManager.findFragmentByTag(PubRewardFragment.TAG)
            // Skipping when the tag is already present avoids stacking a second reward fragment,
            // for example when the fragment manager restores children.
            if(previousFragment == null){
                childFragmentManager.beginTransaction()
                        .replace(R.id.pub_reward_layout, PubRewardFragment(), PubRewardFragment.TAG)
                        .commit()
            }
        }
    }

    private fun initScrollAnimation() {
        // Moves the indicator up by 15sdp and back. Because it repeats forever in REVERSE mode
        // with a 1000 ms duration, one up-and-down cycle takes 2 s.
        scrollAnimation = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.scroll_indicator),
            View.TRANSLATION_Y,
            0f,
            -resources.getDimensionPixelSize(R.dimen._15sdp).toFloat()
        ).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    requireView().findViewById<ImageView>(R.id.scroll_indicator).animate()?.alpha(1f)?.start()
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                // Fades the indicator out and clears the field; cancel is the only way this
                // animator ends.
                override fun onAnimationCancel(animation: Animator?) {
                    requireView().findViewById<ImageView>(R.id.scroll_indicator).animate()?.alpha(0f)?.start()
                    scrollAnimation = null
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })
            repeatCount = ValueAnimator.INFINITE

            repeatMode = ValueAnimator.REVERSE

            duration = 1000
        }
    }

    /**
     * The flag is true when the menu becomes visible and false when it is hidden.
     */
    private fun refreshUI(shouldMonitorScroll: Boolean) {
        if (shouldMonitorScroll) {
            // The journal can only be opened once the current story has started.
            requireView().findViewById<Button>(R.id.journal_button).isEnabled =
                    mPlayerData.session.currentStoryIsStarted()

            requireView().findViewById<ScrollView>(R.id.option_scrollview)?.let { scrollView ->
                // Stop the scroll indicator while scrolling and restart it later unless the bottom is reached.
                // The listener of an earlier refresh is replaced, not kept beside this one.
                scrollView.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
                scrollListener = ViewTreeObserver.OnScrollChangedListener {
                    // This is the bottom threshold, content height minus 20sdp. For example,
                    // content 2000 px and 20sdp = 40 px give 1960; with a 800 px viewport, scrollY
                    // 1000 reaches 1800 and the indicator comes back, but scrollY 1200 reaches
                    // 2000 and it stays hidden. With no child the threshold is 0, so it never
                    // comes back.
                    val maxScrollOffset =
                        scrollView.getChildAt(0)?.let {
                            it.height - mContext.resources.getDimensionPixelSize(R.dimen._20sdp)
                        } ?: 0
                    scrollAnimation?.cancel()
                    animationCoroutineJob?.cancel()

                    if (scrollView.scrollY + scrollView.height <= maxScrollOffset) {
                        // Runs on the main thread because restartScrollAnimation touches views;
                        // the 1500 ms wait restarts only after scrolling has paused.
                        animationCoroutineJob = GlobalScope.launch(Dispatchers.Main) {
                            delay(1500L)
                            restartScrollAnimation()
                        }
                    }
                }
                scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
            }

            // Posting lets the scroll view finish its pending layout before the indicator starts.
            requireView().findViewById<ScrollView>(R.id.option_scrollview).post {
                restartScrollAnimation()
            }
        } else {
            scrollAnimation?.cancel()
        }
    }

    private fun restartScrollAnimation() {
        // The view may already be destroyed when the delayed job fires; the null check then skips
        // the restart.
        if (scrollAnimation == null && view?.findViewById<ImageView>(R.id.scroll_indicator) != null) {
            initScrollAnimation()
            scrollAnimation?.start()
        }
    }

    private fun setupObservers() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed; a session
        // without a wallet leaves the panel unchanged.
        mPlayerData.observableSession.observe(viewLifecycleOwner, Observer { session: Session ->
            session.user.player.getWallet()?.let {
                requireView().findViewById<ActionPointView>(R.id.action_point_panel)
                        ?.updateValues(it.actionPoints, it.bonusActionPoints)
            }
        })
    }

}
