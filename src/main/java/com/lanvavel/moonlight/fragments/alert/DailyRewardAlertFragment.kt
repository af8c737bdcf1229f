/*
 * Shows a daily-reward popup that greets the player and displays the credited amount, with a
 * single acknowledge button that closes it. The greeting and amount are filled in from the
 * injected PlayerData session and the constructor's creditAmount.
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

class DailyRewardAlertFragment(var creditAmount: Int) : PopupFragment()
{
    private val mPlayerData: PlayerData by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_popup_info_dailyreward)
        setupNavigationButtons(NavigationButtonsConfiguration.NONE)
        requireView().findViewById<Button>(R.id.reward_acknowledge).setOnSingleClickListener {
            onPopupClose(tag)
            // After closing itself by its own tag, the popup also passes null to the host's
            // onPopupClose, but only when the host context implements OnPopupListener.
            if (context is OnPopupListener)
                (context as OnPopupListener).onPopupClose(null)
        }
        // The greeting name falls back in order: the user's firstname, then the player's name,
        // then the default firstname string.
        requireView().findViewById<TextView>(R.id.reward_title).text = getString(R.string.hello, mPlayerData.session.user.firstname ?: mPlayerData.session.user.player.name ?: getString(R.string.firstname_default))
        // creditAmount is substituted into the common_pa resource with String.format.
        requireView().findViewById<TextView>(R.id.reward_value).text = resources.getString(R.string.common_pa).format(creditAmount)
    }
}
