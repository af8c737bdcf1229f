package com.lanvavel.moonlight.adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.Question

/*
 * We define the support adapter which shows the support questions in a spinner
 */
class SupportAdapter(context: Context, questionsList: Array<Question>) : ArrayAdapter<Question>(context, R.layout.layout_test_spinner_item, questionsList) {

    init {
        // Dropdown rows use a separate layout from the closed spinner.
        setDropDownViewResource(R.layout.layout_test_spinner_dropdown_item)
    }

    /*
     * This adapter allows us to adapt the text view and make it easier to read.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The view may be recycled, so the multi-line settings are applied again every time.
        val view = super.getDropDownView(position, convertView, parent)
        // Post the behavior
        view.post {
            // If the view is a TextView we allow it to span up to three lines.
            if (view is TextView) {
                // isSingleLine = false resets the line limit, so maxLines = 3 has to come after
                // it.
                view.isSingleLine = false
                view.maxLines = 3
                view.ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
        return view
    }

    /*
     * The first item cannot be selected
     */
    override fun isEnabled(position: Int): Boolean {
        return when (position) {
            // The first question is never selectable; the array must begin with an entry meant
            // only for display.
            0 -> false
            else -> super.isEnabled(position)
        }
    }

}
