package com.lanvavel.moonlight.delegates

import android.view.View

/*
 * Actions of the options menu, shared by every screen.
 */
interface OnClickMenuHandler {
    fun openCGU(view: View)
    fun openCredits(view: View)
    fun openFAQ(view: View)
    fun openLanguage(view: View)
    fun openMenu(view: View)
    fun openSettings(view: View)
    fun openSupport(view: View)
}
