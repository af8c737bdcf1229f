/*
 * Holds a place name and, when asked, shows it with a two-stage slide on translationY.
 * setPlaceName stores the name, and showName puts it in the text, cancels any running slide, then
 * posts the first stage. The first stage moves the view down to its own height, and its end
 * listener starts a second stage that returns it to the -4dp resting offset after three seconds.
 */
package com.lanvavel.moonlight.views.layouts

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.lanvavel.moonlight.R

class PlaceNameView: TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private var bottomOffset: Float = 0f
    private var animator: ObjectAnimator? = null
    var placeName = ""
        private set

    init {
        setBackgroundResource(R.drawable.bg_place_name)
        val padding = resources.getDimensionPixelSize(R.dimen._8sdp)
        val parenthesesPadding = resources.getDimensionPixelSize(R.dimen._20sdp)
        setPadding(parenthesesPadding, padding, parenthesesPadding, padding)

        /***
         * Resting Y translation of -4dp once the name has been shown
         */
        bottomOffset = -TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            resources.displayMetrics
        )
    }

    private fun showName() {
        text = placeName

        // Listeners are removed before cancel, so cancelling the old first stage cannot run its
        // end listener and chain a stale second stage.
        animator?.removeAllListeners()
        animator?.cancel()
        post {
            // The height is read inside the posted block, when it runs, not at the moment showName
            // is called.
            animator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, translationY, this@PlaceNameView.height.toFloat())
            animator?.addListener(object :  Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // The second stage starts from the translationY where the first stage ended.
                    // At density 2 it moves from there to -8px after a 3000ms delay.
                    animator =
                        ObjectAnimator.ofFloat(this@PlaceNameView, TRANSLATION_Y, translationY, bottomOffset)
                    animator?.startDelay = 3000
                    animator?.start()
                }
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            animator?.start()
        }
    }

    /**
     * When openRequired is false, only the name is stored. The shown text and the position stay as
     * they are.
     */
    fun setPlaceName(placeName: String, openRequired: Boolean = false) {
        this.placeName = placeName
        if (openRequired)
            showName()
    }
}
