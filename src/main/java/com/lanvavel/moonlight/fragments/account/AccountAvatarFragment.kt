/*
 * Popup that lets the player pick a new avatar from a horizontal list and save it through
 * ProfileViewModel. Tapping an avatar records it in avatarPicked and enables the save button only
 * when the pick differs from the player's current avatar. Saving disables the button and calls
 * editAvatar. The avatarChangeSuccess observer then either writes the new avatar into the shared
 * PlayerData session and closes the popup, or re-enables the button.
 */
package com.lanvavel.moonlight.fragments.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.adapters.AccountAvatarAdapter
import com.lanvavel.moonlight.adapters.Avatar
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.utils.NpcResourceResolver
import com.lanvavel.moonlight.utils.closeSelf
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

class AccountAvatarFragment : PopupFragment() {

    private val mProfileViewModel by lazy { getViewModel<ProfileViewModel>() }
    private val mPlayerData by lazy { getKoin().rootScope.get<PlayerData>() }

    /**
     * Runs at construction and resolves mPlayerData early, so the list opens with the player's
     * current avatar as the selection.
     */
    private var avatarPicked = mPlayerData.session.user.player.avatar

    /**
     * Called by each avatar's click listener with that avatar's id; choosing the current avatar
     * again disables saving.
     */
    val onClick: (Int) -> Unit = {
        requireView().findViewById<Button>(R.id.account_avatar_button).isEnabled =
            it != mPlayerData.session.user.player.avatar
        avatarPicked = it
    }

    override fun onDetach() {
        super.onDetach()

        // Clears the view model's state so a later popup does not see an old avatarChangeSuccess
        // result.
        mProfileViewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addView(R.layout.fragment_account_avatar)
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)

        requireView().findViewById<Button>(R.id.account_avatar_button).setOnSingleClickListener {
            // Disabled until the observer below reports a result, so the same change is not sent
            // twice.
            requireView().findViewById<Button>(R.id.account_avatar_button).isEnabled = false
            mProfileViewModel.editAvatar(avatarPicked)
        }

        // Map keys become the ids passed to onClick and compared with avatarPicked. The comparator
        // puts the selected avatar first and sorts the rest by ascending id; for example, with ids
        // 1, 3, 5 and 3 selected, the order is 3, 1, 5.
        val avatars = NpcResourceResolver.avatarMap.map { (k, v) ->
            Avatar(v.toInt(), AccountAvatarAdapter.HolderViewClickListener(k.toInt(), onClick))
        }.toSortedSet { o1, o2 ->
            when {
                avatarPicked == o1.onclick.id -> -1
                avatarPicked == o2.onclick.id -> 1
                else -> o1.onclick.id - o2.onclick.id
            }
        }.toTypedArray()

        requireView().findViewById<RecyclerView>(R.id.account_avatar_list).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = AccountAvatarAdapter(avatars, avatarPicked)
        }

        mProfileViewModel.avatarChangeSuccess.observe(viewLifecycleOwner, Observer {
            if (it.error == null) {
                // Assigning session back after apply goes through the session setter rather than
                // only mutating the object in place.
                mPlayerData.session = mPlayerData.session.apply { user.player.avatar = it.data }
                closeSelf(appActivity)
            } else {
                // On error the session keeps the old avatar and the button is re-enabled for a
                // retry.
                requireView().findViewById<Button>(R.id.account_avatar_button).isEnabled = true
            }
        })
    }

}
