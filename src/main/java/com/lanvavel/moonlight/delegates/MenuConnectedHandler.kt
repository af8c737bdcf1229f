package com.lanvavel.moonlight.delegates

import android.view.View

import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.fragments.account.AccountFragment
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.fragments.bank.BankFragment
import com.lanvavel.moonlight.fragments.journal.MenuJournalFragment
import com.lanvavel.moonlight.fragments.vampire.MenuVampiresFragment
import com.lanvavel.moonlight.models.entities.PlayerData

import org.koin.core.KoinComponent

/*
 * This handler is used to do some actions on the Menu Connected section.
 */
class MenuConnectedHandler(val activity: ApplicationActivity) : IConnectedMenuHandler, KoinComponent {
    /*
     * Different fragments for different menus
     */
    private var menuJournalFragment: MenuJournalFragment? = null
    /**
     * The journal and vampires fragments are kept for the handler's lifetime and reused. The bank
     * and account screens are created anew on each call.
     */
    private var menuVampiresFragment: MenuVampiresFragment? = null
    // We use this to get some extra information about the PlayerData.
    private val mPlayerData: PlayerData = getKoin().rootScope.get()

    /*
     * Bank opening
     */
    override fun openBank(view: View) {
        // Display the bank to the user.
        activity.showFragment(BankFragment())
    }

    /*
     * This function is used to disconnect the user.
     */
    override fun openDisconnect(view: View) {
        // If the player is neither registered nor a Facebook user.
        if (!mPlayerData.isRegistered && !mPlayerData.isFacebookUser) {
            // We ask the player to finalize the registration first.
            activity.showFragment(FinalizeRegistrationAlertFragment.newInstance(true))
        }
        else {
            // Otherwise we disconnect the player.
            activity.disconnectPlayer()
        }
    }

    /*
     * Journal opening
     */
    override fun openJournal(view: View) {
        // The journal fragment is created once and reused
        if (menuJournalFragment == null)
            // Created only on the first opening; later openings pass this same instance to
            // showFragment.
            menuJournalFragment = MenuJournalFragment()
        // We show the Journal menu.
        activity.showFragment(menuJournalFragment!!)
    }

    /*
     * Profile opening
     */
    override fun openProfile(view: View) {
        // If the player is not registered, we ask to finalize the registration before showing the Profile.
        if (!mPlayerData.isRegistered){
            // Only isRegistered is checked here, so Facebook users who are not registered are also
            // asked to finalize, unlike in openDisconnect. The AccountFragment goes to the alert's
            // newInstance together with false.
            activity.showFragment(FinalizeRegistrationAlertFragment.newInstance(false, AccountFragment()))
        }
        else {
            // Otherwise we display the Profile of the user.
            activity.showFragment(AccountFragment())
        }
    }

    /*
     * Vampires section opening
     */
    override fun openVampires(view: View) {
        // The vampires fragment is created once and reused
        if (menuVampiresFragment == null)
            // Created only on the first opening; later openings reuse the same instance.
            menuVampiresFragment = MenuVampiresFragment()
        // We display the Vampires menu.
        activity.showFragment(menuVampiresFragment!!)
    }
}
