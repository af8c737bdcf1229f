package com.lanvavel.moonlight.utils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter

/**
 * Custom bindings.
 */

/**
 * Bind custom avatar background to a ConstraintLayout.
 */
@BindingAdapter("app:customAvatarBackground")
fun setConstraintLayoutBackgroundResource(constraintLayout: ConstraintLayout, resource: Int) {
    // Resources with no entry in profileAvatarMap leave the current background unchanged.
    NpcResourceResolver.profileAvatarMap[resource]?.let { res ->
        constraintLayout.setBackgroundResource(res)
    }
}
