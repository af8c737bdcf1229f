package com.lanvavel.moonlight.utils

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

class SingleClickListener(val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var canClick = AtomicBoolean(true)
    private val intervalMs = 1000L

    // Ignores further clicks until intervalMs has elapsed since the last accepted one
    override fun onClick(v: View?) {
        if (canClick.getAndSet(false) && v != null) {
            // The reset is posted before the callback, so clicks re-enable even if onSafeClick
            // throws.
            v.postDelayed({
                canClick.set(true)
            }, intervalMs)

            onSafeClick(v)
        }
    }
}
