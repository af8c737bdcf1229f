/*
 * Asks the user to rate the app with a star bar, or to postpone the prompt. Releasing a touch that
 * stayed on the bar records `RATED` with `RatingManager`. Then, depending on the stars, it either
 * opens the app's store page and closes the prompt, or shows a feedback `MessageFragment` whose
 * email link closes it. The postpone button records `NOT_REMIND` or `SHOW_LATER` depending on the
 * checkbox and closes the prompt. Until then, the checkbox only changes the button's label.
 */
package com.lanvavel.moonlight.fragments.alert

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.util.Linkify
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.managers.RatingManager
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.willy.ratingbar.ScaleRatingBar
import me.saket.bettermovementmethod.BetterLinkMovementMethod

class RatingAlertFragment : PopupFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_popup_prompt_rating)
        setupNavigationButtons(NavigationButtonsConfiguration.NONE)

        // The label shows in advance which postpone state the button will record.
        requireView().findViewById<CheckBox>(R.id.rating_no_remind_check).apply {
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) requireView().findViewById<Button>(R.id.rating_postpone).text = getString(R.string.btn_lbl_rating_postpone_indefinitely)
                else requireView().findViewById<Button>(R.id.rating_postpone).text = getString(R.string.btn_lbl_rating_postpone)
            }
        }

        requireView().findViewById<ScaleRatingBar>(R.id.rating_stars).apply {
            // A touch starts on the bar, so DOWN selects it and, returning false, lets the bar rate
            // where it landed (a tap without a move counts); returning false on MOVE still lets the
            // bar handle it.
            setOnTouchListener { v: View, event: MotionEvent -> when(event.action){
                MotionEvent.ACTION_DOWN -> { v.isSelected = true; false }
                MotionEvent.ACTION_UP -> {
                    // Acts only if the touch did not last MOVE outside the bar, so dragging off it
                    // abandons the rating.
                    if(v.isSelected){
                        // This is recorded before the star count is checked, so any completed
                        // release counts as rated, even with a low score.
                        appActivity.mRatingManager.updateState(RatingManager.RATED)

                        requireView().findViewById<ScaleRatingBar>(R.id.rating_stars).apply {
                            // The rating is a float and `toInt` truncates it: 4.5 becomes 4 and
                            // opens the store, while 3.5 becomes 3 and shows the feedback message.
                            if(rating.toInt() in 4..5) {
                                // The `market:` URI needs an app that handles it; when none
                                // resolves, `ActivityNotFoundException` sends the user to the web
                                // page instead.
                                try {
                                    appActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appActivity.packageName)))
                                } catch (e: ActivityNotFoundException) {
                                    appActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appActivity.packageName)))
                                } finally {
                                    // `finally` closes the prompt on both paths; posting defers
                                    // the pop until after this touch callback has returned.
                                    Handler().post {
                                        appActivity.onPopupPrevious(this@RatingAlertFragment.tag)
                                    }
                                }
                            }
                            else {
                                // Low ratings get a plain message (type `NONE` hides its icon)
                                // with default decoration that the user can close.
                                val fragment = MessageFragment.newInstance(
                                        getString(R.string.rating_low_feedback_message),
                                        MessageFragment.MessageType.NONE
                                ).apply {
                                    // Tapping an email address closes this rating prompt;
                                    // returning `false` leaves the link to the library's default
                                    // handling.
                                    setOnLinkClickListener(Linkify.EMAIL_ADDRESSES, object : BetterLinkMovementMethod.OnLinkClickListener {
                                        override fun onClick(view: TextView, url: String?): Boolean {
                                            this@RatingAlertFragment.appActivity.onPopupPrevious(this@RatingAlertFragment.tag)
                                            return false
                                        }
                                    })
                                }
                                // In this branch, the rating prompt is closed only from the link
                                // callback above.
                                appActivity.alert(fragment)
                            }
                        }
                    }
                    // The `UP` event is consumed whether or not the rating was acted on.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Bounds are strict, so a pointer exactly on an edge counts as outside; with a
                    // width of 300, `x == 300` deselects.
                    v.isSelected = event.x > 0 && event.x < v.width && event.y > 0 && event.y < v.height
                    false
                }
                else -> false
            } }
        }

        // The checkbox is read when the button is pressed, not when it was toggled.
        requireView().findViewById<Button>(R.id.rating_postpone).setOnSingleClickListener {
            // Example: pressing with the box checked records `NOT_REMIND`; pressing with it
            // unchecked records `SHOW_LATER`, so the prompt can appear again.
            appActivity.mRatingManager.updateState(if (requireView().findViewById<CheckBox>(R.id.rating_no_remind_check).isChecked) RatingManager.NOT_REMIND else RatingManager.SHOW_LATER)
            appActivity.onPopupPrevious(tag)
        }
    }
}
