package com.lanvavel.moonlight.views.layouts

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.children
import com.lanvavel.moonlight.models.entities.Move
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.views.PlaceHoverView

class PlaceTransitionsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {

    private val placeHoverViews = arrayListOf<PlaceHoverView>()
    /**
     * The hover a PlaceHoverView showed last when pressed, its label then its arrow. Both views in
     * the pair are hidden together when the background is touched.
     */
    internal var mCurrentViewHover: Pair<View?, View?>? = null

    /**
     * Remove hover only when touching background, let the children the task of displaying hover
     */
    init {
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val viewRect = Rect()
                mCurrentViewHover?.first?.getGlobalVisibleRect(viewRect)
                // With no current hover, viewRect stays empty and contains() is false, so the
                // null-safe hide calls do nothing. Both the rect and the raw point are in screen
                // coordinates.
                if (!viewRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    mCurrentViewHover?.first?.visibility = View.GONE
                    mCurrentViewHover?.second?.visibility = View.GONE
                }
            }
            // Returning true consumes the gesture; without it, ACTION_UP would not arrive after
            // ACTION_DOWN.
            return@setOnTouchListener true
        }
        // Lets hover views draw beyond their parent's bounds.
        clipChildren = false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Hover positions are recomputed only when this layout's bounds changed.
        if (!changed)
            return

        placeHoverViews.forEach { view ->
            view.updatePosition()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        children.forEach { child ->
            child.isEnabled = enabled
        }
    }

    fun setTransitions(moves: List<Move>, mStoryViewModel: StoryViewModel) {
        // Old views and hover references are dropped before rebuilding, so stale moves never
        // linger.
        removeAllViews()
        placeHoverViews.clear()
        moves.forEach { move ->
            placeHoverViews.add(PlaceHoverView(context, move, mStoryViewModel, this))
        }
    }
}
