package com.lanvavel.moonlight.live2d

/**
 * The Live2D view's logical bounds and scale limits, and the motion priorities.
 */
object Live2dDefine {
    val VIEW_MAX_SCALE = 2f
    val VIEW_MIN_SCALE = 0.8f

    val VIEW_LOGICAL_MAX_LEFT = -2f
    val VIEW_LOGICAL_MAX_RIGHT = 2f
    val VIEW_LOGICAL_MAX_BOTTOM = -2f
    val VIEW_LOGICAL_MAX_TOP = 2f

    // A motion runs only above the priority of the one playing; FORCE replaces any
    val PRIORITY_IDLE = 1
    val PRIORITY_NORMAL = 2
    val PRIORITY_FORCE = 3
}
