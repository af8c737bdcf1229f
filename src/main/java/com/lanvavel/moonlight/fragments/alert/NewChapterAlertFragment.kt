/*
 * Displays the name of a new chapter in a popup with no navigation buttons. `newInstance` attaches
 * the caller's bundle unchanged, `onCreate` copies its `ARG_NEW_CHAPTER_NOTIFICATION` string into
 * `chapterName`, and `onViewCreated` writes it into the layout. A null bundle or missing key
 * leaves the text empty.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment

class NewChapterAlertFragment : PopupFragment() {
    companion object {

        const val ARG_NEW_CHAPTER_NOTIFICATION = "ARG_NEW_CHAPTER_NOTIFICATION"

        /**
         * Callers must put the chapter name under `ARG_NEW_CHAPTER_NOTIFICATION`; other keys in
         * the bundle are ignored.
         */
        fun newInstance(args: Bundle?): NewChapterAlertFragment {
            val fragment = NewChapterAlertFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var chapterName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            chapterName = it.getString(ARG_NEW_CHAPTER_NOTIFICATION, "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_popup_notification_new_chapter)
        setupNavigationButtons(NavigationButtonsConfiguration.NONE)

        requireView().findViewById<TextView>(R.id.notification_message).text = chapterName
    }
}
