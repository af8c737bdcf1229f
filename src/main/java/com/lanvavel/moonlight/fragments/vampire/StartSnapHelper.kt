/*
 * Changes LinearSnapHelper so that a settled list aligns a child's start with the padded start
 * edge instead of centring it. findSnapView picks the child nearest that edge, and
 * calculateDistanceToFinalSnap returns the scroll that brings it there. Both build an
 * OrientationHelper from whichever axis the layout manager scrolls.
 */
package com.lanvavel.moonlight.fragments.vampire

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Snaps a list so that the child nearest to its start edge lines up with that edge.
 */
class StartSnapHelper : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val helper = orientationHelper(layoutManager)
        // For example, a child starting at 40 px with 16 px of start padding gives 24, a forward
        // scroll of 24 px. A child that sticks out past the start gives a negative distance.
        val distance = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        return if (layoutManager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val helper = orientationHelper(layoutManager)
        // With no attached children, the result is null and no snap happens.
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { abs(helper.getDecoratedStart(it) - helper.startAfterPadding) }
    }

    private fun orientationHelper(layoutManager: RecyclerView.LayoutManager) =
        if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager)
        else OrientationHelper.createVerticalHelper(layoutManager)
}
