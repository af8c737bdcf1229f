package com.lanvavel.moonlight.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/*
 * A spinner whose dropdown can be closed from code, e.g. when its screen pauses.
 */
class ClosableSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {

    /**
     * Closes the dropdown if it is open. The spinner dismisses its popup when it leaves the window.
     */
    fun close() {
        onDetachedFromWindow()
    }
}
