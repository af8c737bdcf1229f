package com.lanvavel.moonlight.fragments.option

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ScrollView

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CreditFragment : PopupFragment(true) {

    /*
    fields
     */
    var animatorJob : Job? = null
    var animator : ValueAnimator? = null

    /*
    Local
     */
    fun startScrollAnimation()
    {
        // stop last animator
        animator?.cancel()

        // get scroll height
        val maxScrollDistance = requireView().findViewById<ScrollView>(R.id.credit_scroll).getChildAt(0).height

        // Create an animator to smoothly scroll the ScrollView
        val scrollAnimator = ValueAnimator.ofInt(requireView().findViewById<ScrollView>(R.id.credit_scroll).scrollY, maxScrollDistance)
        scrollAnimator.interpolator = LinearInterpolator()
        scrollAnimator.addUpdateListener { animation ->
            requireView().findViewById<ScrollView>(R.id.credit_scroll)?.scrollY = animation.animatedValue as? Int ?: 0
        }
        // Duration is 10 ms per pixel of full content height (2000 px gives 20 s), not of the
        // remaining distance, so a scroll resumed partway down runs slower.
        scrollAnimator.duration = maxScrollDistance.toLong() * 10

        // Start the animator
        scrollAnimator.start()
        // Kept so the next start, a touch or hiding can cancel it, and two animators never drive
        // scrollY at once.
        animator = scrollAnimator
    }

    /*
    Override method
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden)
        {
            // Stop both the running scroll and any pending resume while hidden.
            animator?.cancel()
            animatorJob?.cancel()
        }
        else
        {
            scheduleScrollAnimation()
        }
    }

    private fun scheduleScrollAnimation() {
        // Posting waits for layout so the child height read in startScrollAnimation is
        // measured. The credits then pause 1.5 s before moving.
        requireView().findViewById<ScrollView>(R.id.credit_scroll).post()
        {
            animatorJob = GlobalScope.launch(Dispatchers.Main) {
                delay(1500)
                startScrollAnimation()
            }
        }
    }

    // The scroll and a pending resume end with the view, which they read
    override fun onDestroyView() {
        super.onDestroyView()
        animator?.cancel()
        animatorJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // add view
        addView(R.layout.fragment_menu_credits)

        // navigation buttons
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS)

        // The first opening shows the popup without a hidden change: it starts scrolling here
        scheduleScrollAnimation()

        // Disable auto-scrolling when the user interacts with the ScrollView
        requireView().findViewById<ScrollView>(R.id.credit_scroll).setOnTouchListener { _, event ->
            when (event.action) {
                // Stop the scroll and any pending resume so the animator doesn't fight the user's
                // drag.
                MotionEvent.ACTION_DOWN -> {
                    // When the user touches the ScrollView, cancel the current animation
                    animator?.cancel()
                    animatorJob?.cancel()
                }
                MotionEvent.ACTION_UP -> {
                    // Resume auto-scrolling after a short delay
                    animatorJob = GlobalScope.launch(Dispatchers.Main) {
                        // Each release schedules a resume 3 s later, and the next touch-down
                        // cancels it.
                        delay(3000)
                        startScrollAnimation()
                    }
                }
            }
            // Returning false leaves the event to the ScrollView, so manual scrolling still works.
            false
        }
    }
}
