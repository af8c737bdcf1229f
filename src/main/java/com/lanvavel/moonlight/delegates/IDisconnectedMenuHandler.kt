package com.lanvavel.moonlight.delegates

import android.view.View

/*
 * Actions of the menu shown before the player is connected.
 */
interface IDisconnectedMenuHandler {
    fun openVampires(view: View)
}
