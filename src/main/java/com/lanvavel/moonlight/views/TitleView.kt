/*
 * Compound title view that inflates layout_title into itself and shows text from the first
 * TitleView styleable attribute or from the text property.
 */
package com.lanvavel.moonlight.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvavel.moonlight.R
import org.koin.core.KoinComponent

class TitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), KoinComponent {

    /**
     * The initial value writes the backing field without running the setter, so findViewById is
     * not called before init inflates the layout.
     */
    var text: String = ""
        set(value) {
            field = value

            findViewById<TextView>(R.id.title_text).text = value
        }

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_title, this, false))

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.TitleView, 0, 0).apply {
                text = getString(0) ?: ""
                recycle()
            }
        }

    }

}
