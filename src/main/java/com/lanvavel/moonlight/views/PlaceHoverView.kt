/*
 * Builds a tappable transition marker for one Move: a pulsing highlight and a MoveImageView inside
 * this layout, plus an arrow and a name label added to parentView as siblings so they can sit
 * above the marker. updatePosition turns the Move's percentage box into RelativeLayout margins,
 * and a posted step places the label once sizes are known. Pressing the image shows the label,
 * records it in a PlaceTransitionsLayout parent and stops the pulse. Releasing outside hides the
 * label, and a click asks the view model to move to the destination place.
 */
package com.lanvavel.moonlight.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.models.entities.Move
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.views.layouts.PlaceTransitionsLayout

class PlaceHoverView: RelativeLayout {
    private val mMove: Move
    private val mStoryViewModel: StoryViewModel
    private val parentView: RelativeLayout

    private val placeTransitionArrow: ImageView
    private val placeTransitionHighlight: ImageView
    private val placeTransitionName: TextView
    private val placeTransitionImage: MoveImageView
    private var placeHighlightAnimation: ObjectAnimator? = null

    constructor(context: Context, mMove: Move, mStoryViewModel: StoryViewModel, parentView: RelativeLayout)
            : super(context) {
        placeTransitionArrow = ImageView(context)
        placeTransitionArrow.setImageResource(R.drawable.background_triangle_story_place_hover)

        placeTransitionName = TextView(context)
        placeTransitionName.setBackgroundResource(R.drawable.background_container_story_place_hover)
        placeTransitionName.text = mMove.destinationPlace.name
        placeTransitionName.setPadding(context.resources.getDimensionPixelSize(R.dimen._6sdp),
                context.resources.getDimensionPixelSize(R.dimen._6sdp),
                context.resources.getDimensionPixelSize(R.dimen._6sdp),
                context.resources.getDimensionPixelSize(R.dimen._6sdp))

        placeTransitionName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen._10sdp).toFloat())
        placeTransitionName.maxWidth = context.resources.getDimensionPixelSize(R.dimen._100sdp)
        placeTransitionName.maxLines = 50

        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        placeTransitionHighlight = ImageView(context)
        placeTransitionHighlight.setImageResource(R.drawable.move_highlight)
        placeTransitionHighlight.alpha = 0f
        addView(placeTransitionHighlight, layoutParams)

        placeTransitionImage = MoveImageView(
            context,
            {
                placeTransitionArrow.visibility = VISIBLE
                placeTransitionName.visibility = VISIBLE
                placeTransitionArrow.bringToFront()
                placeTransitionName.bringToFront()
                (parentView as? PlaceTransitionsLayout)?.mCurrentViewHover = Pair(placeTransitionName, placeTransitionArrow)
                // Pressing ends the pulsing highlight. It is started only from the constructor, so
                // it does not resume after release.
                if (placeHighlightAnimation != null) {
                    placeHighlightAnimation!!.cancel()
                    placeHighlightAnimation!!.end()
                }
            },
            {
                placeTransitionArrow.visibility = GONE
                placeTransitionName.visibility = GONE
            }) {mStoryViewModel.move(mMove.destinationPlace.id)}.apply { adjustViewBounds = true }
        placeTransitionImage.setImageResource(R.drawable.move_image)
        addView(placeTransitionImage, layoutParams)

        val arrowLayoutParams = ViewGroup.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen._5sdp),
                context.resources.getDimensionPixelSize(R.dimen._5sdp))
        // The arrow and label go into parentView rather than this layout, so they can be drawn
        // outside the marker's bounds, above it.
        parentView.addView(placeTransitionArrow, arrowLayoutParams)
        parentView.addView(placeTransitionName)
        // This view must be attached before updatePosition, which casts layoutParams to
        // RelativeLayout.LayoutParams; parentView supplies them on addView.
        parentView.addView(this)

        this.mMove = mMove
        this.mStoryViewModel = mStoryViewModel
        this.parentView = parentView
        this.updatePosition()
        this.clipToPadding = false
        this.clipChildren = false
        this.gravity = Gravity.CENTER
        placeTransitionImage.alpha = 0f
        // These are set INVISIBLE rather than GONE so the arrow and label are still measured,
        // letting the posted block read their sizes before hiding them.
        placeTransitionArrow.visibility = INVISIBLE
        placeTransitionName.visibility = INVISIBLE

        this.post {
            placeTransitionArrow.rotation = 90f
            // This centers the label over this view: x = 100, width 80 and label width 60 give 100
            // + 40 - 30 = 110. The arrow is then centered under the label and sits directly above
            // this view, with the label directly above the arrow.
            placeTransitionName.x = this.x + this.width / 2 - placeTransitionName.width / 2
            placeTransitionArrow.x =
                    placeTransitionName.x - placeTransitionArrow.width / 2 + placeTransitionName.width / 2
            placeTransitionArrow.y = this.y - placeTransitionArrow.height
            placeTransitionName.y = placeTransitionArrow.y - placeTransitionName.height
            placeTransitionArrow.visibility = GONE
            placeTransitionName.visibility = GONE
            // The marker fades in over 1000 ms while the label stays hidden until pressed.
            placeTransitionImage.animate().alpha(1f).setDuration(1000).start()
        }

        startHighlightAnimation()
    }

    /**
     * Replaces any running pulse with a new infinite one. The three evenly spaced keyframes fade
     * the highlight from 0.9 to 0 while growing it from 0.9x to 2x over the first half of each
     * 3500 ms cycle, then hold it there for the second half. The 6000 ms delay applies only before
     * the first cycle, not between repeats.
     */
    private fun startHighlightAnimation() {
        placeHighlightAnimation?.cancel()

        placeHighlightAnimation = ObjectAnimator.ofPropertyValuesHolder(
                placeTransitionHighlight,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.9f, 0f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 2f, 2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 2f, 2f)
        )

        val animationDuration: Long = 3500
        val animationStartDelay: Long = 6000
        placeHighlightAnimation?.let {
            it.interpolator = OvershootInterpolator()
            it.startDelay = animationStartDelay
            it.duration = animationDuration
            it.repeatMode = ObjectAnimator.RESTART
            it.repeatCount = ObjectAnimator.INFINITE
            it.start()
        }
    }

    /**
     * Converts the Move's x, y, width and height percentages into layout params inside a container
     * of the reference aspect ratio centered on parentView. Subtracting the offsets splits any
     * overflow evenly on both sides. For example, with parentView 1600 wide, leftOffset 0 and
     * mMove.x = 25, leftMargin is 400. If parentView is not yet measured, both sizes are 0, the
     * ratio is NaN, neither branch runs and every value comes out 0.
     */
    fun updatePosition() {
        var parentWidth = parentView.measuredWidth.toFloat()
        var parentHeight = parentView.measuredHeight.toFloat()

        /**
         * This block calculates the margins to apply around
         * the parentView to scale it to the reference aspect ratio
         */
        val maxRatio = StoryActivity.WEB_NOMINAL_RATIO
        val currentRatio = parentWidth / parentHeight
        var topOffset = 0f
        var leftOffset = 0f
        if (currentRatio > maxRatio) {
            parentHeight = parentWidth * 0.675f
            topOffset = (parentHeight - parentView.measuredHeight) / 2
        }
        if (currentRatio < maxRatio) {
            parentWidth = parentHeight * maxRatio
            leftOffset = (parentWidth - parentView.measuredWidth) / 2
        }

        /**
         * This block sets all dimensions relative to the new
         * scaled container
         */
        val positions = layoutParams as LayoutParams
        positions.width = (mMove.width / 100f * parentWidth).toInt()
        positions.height = (mMove.height / 100f * parentHeight).toInt()
        positions.topMargin = (mMove.y / 100f * parentHeight - topOffset).toInt()
        positions.leftMargin = (mMove.x / 100f * parentWidth - leftOffset).toInt()
    }

    /**
     * An image button whose press, release and click are reported through callbacks. After a click
     * it stays disabled until a release outside the accepted area, so further releases inside it
     * do not click again.
     */
    class MoveImageView(context: Context, val onPress: (view: View) -> Unit, val onRelease: (view: View) -> Unit, val clickAction: (view: View) -> Unit)
        : androidx.appcompat.widget.AppCompatImageView(context) {

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            // The image is rescaled only when its bounds change. For example, a 200 px wide layout
            // with a 100 px target gets scaleX 0.5. Scaling is visual only, so the layout box
            // keeps its measured size.
            if (!changed) return
            val targetSize: Float = context.resources.getDimensionPixelSize(R.dimen.transition_img_size).toFloat()

            scaleX = targetSize / width
            scaleY = targetSize / height
        }

        override fun performClick(): Boolean {
            super.performClick()
            clickAction.invoke(this)
            // This blocks further clicks; only an ACTION_UP outside the accepted area turns the
            // view back on.
            isEnabled = false
            return true
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            super.onTouchEvent(event)
            when (event.action) {
                // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture.
                MotionEvent.ACTION_DOWN -> {
                    bringToFront()
                    onPress.invoke(this)
                    isSelected = true
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    if (event.x > 0 && event.x < width * 2 && event.y > 0 && event.y < height * 2) {
                        if (isEnabled) {
                            performClick()
                        }
                    } else {
                        onRelease.invoke(this) //release button
                        isEnabled = true
                    }

                    isSelected = false
                    return true
                }

                MotionEvent.ACTION_MOVE -> isSelected =
                        event.x > 0 && event.x < width && event.y > 0 && event.y < height
            }
            return false
        }
    }
}
