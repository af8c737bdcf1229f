package com.lanvavel.moonlight.adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.viewmodels.EpisodeReportViewModel

// We define the adapter and what it must contain for the chapter
class ReplayChapterAdapter(context: Context, chapters: Array<EpisodeReportViewModel.ChapterForReplay>) : ArrayAdapter<EpisodeReportViewModel.ChapterForReplay>(context, R.layout.layout_replay_spinner_item, chapters) {
    init {
        // Open dropdown rows use their own layout; the closed spinner keeps the item layout given
        // to the constructor.
        setDropDownViewResource(R.layout.layout_replay_spinner_dropdown_item)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super may return a recycled convertView, so every property below is set again on each
        // call.
        val view = super.getDropDownView(position, convertView, parent)
        // A bit later
        view.post {
            if (view is TextView) {
                // We targeted the text view and we changed the maximum Size
                view.isSingleLine = false
                view.maxLines = 3
                view.ellipsize = TextUtils.TruncateAt.MARQUEE

                // Position 0 gets resource 0, which clears any end icon left on a recycled row.
                val inscriptionImgRes = when {
                    // Header item has no icon
                    position == 0 -> 0
                    // Item has an illustration
                    getItem(position)?.hasIllustration == true -> R.drawable.ic_inscription_check
                    // Item has no illustration
                    else -> R.drawable.ic_inscription_fail
                }
                // Show the illustration status icon at the end of the text
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, inscriptionImgRes, 0)
            }
        }

        return view
    }

    // The header item cannot be selected
    override fun isEnabled(position: Int): Boolean {
        return when (position) {
            // Position 0 is the header row, so the array's first element is never selectable.
            0 -> false
            else -> super.isEnabled(position)
        }
    }
}
