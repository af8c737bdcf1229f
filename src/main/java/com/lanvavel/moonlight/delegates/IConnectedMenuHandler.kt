package com.lanvavel.moonlight.delegates

import android.view.View

/*
 * Actions of the menu shown to a connected player.
 */
interface IConnectedMenuHandler {
    fun openBank(view: View)
    fun openDisconnect(view: View)
    fun openJournal(view: View)
    fun openProfile(view: View)
    fun openVampires(view: View)
}
