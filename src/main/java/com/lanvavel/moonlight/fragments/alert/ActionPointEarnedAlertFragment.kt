/*
 * Shows a popup telling the player how many action points they earned and greets them by name,
 * using the injected player data. After the layout is added and the navigation buttons are hidden,
 * the acknowledge button closes the popup and forwards a close action to the host.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.android.ext.android.inject

class ActionPointEarnedAlertFragment(private val creditAmount: Int) : PopupFragment() {

    private val mPlayerData: PlayerData by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addView(R.layout.fragment_popup_info_dailyreward)
        setupNavigationButtons(NavigationButtonsConfiguration.NONE)

        requireView().findViewById<Button>(R.id.reward_acknowledge).setOnSingleClickListener {
            onPopupClose(tag)

            // The host context is checked at runtime. If it does not implement OnPopupListener,
            // the popup is still closed but nothing else is notified.
            val popupListener = context
            if (popupListener is OnPopupListener)
                popupListener.closeButtonAction(null)
        }
        // Uses the user's first name if set, otherwise the player name, otherwise the default
        // first-name string.
        val name = mPlayerData.session.user.firstname ?: mPlayerData.session.user.player.name ?: resources.getString(
            R.string.firstname_default
        )
        requireView().findViewById<TextView>(R.id.reward_title)
            .text = String.format(resources.getString(R.string.hello), name)
        // creditAmount comes straight from the constructor and is formatted into the common_pa
        // string unchanged.
        requireView().findViewById<TextView>(R.id.reward_value)
            .text = String.format(resources.getString(R.string.common_pa), creditAmount)
    }
}
