/*
 * Presents the terms-of-use popup with a clickable description and one validation button. Pressing
 * the button stores the agreement flag in private preferences, reports the end of the download to
 * analytics, and then closes this popup by its tag.
 */
package com.lanvavel.moonlight.fragments.alert

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lanvavel.moonlight.AppApplication
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.managers.AnalyticsManager

class CguValidationFragment : PopupFragment(false, false, false) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addView(R.layout.fragment_cgu)
        setupNavigationButtons(NavigationButtonsConfiguration.NONE)

        val description = requireView().findViewById<TextView>(R.id.cgu_validation_description)
        // LinkMovementMethod makes links inside the description text respond to taps.
        description.movementMethod = LinkMovementMethod.getInstance()

        val button = requireView().findViewById<Button>(R.id.cgu_validation_button)
        button.setOnClickListener {
            validate()
        }
    }

    fun validate() {
        // If the application instance is null, the safe calls skip the preference write silently.
        // Analytics tracking and closing still run.
        AppApplication.instance?.getSharedPreferences("moonlight", Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean("cgu_agreement", true)
            ?.apply()

        AnalyticsManager.trackEndDownload(context!!)

        appActivity.closeButtonAction(tag)
    }
}
