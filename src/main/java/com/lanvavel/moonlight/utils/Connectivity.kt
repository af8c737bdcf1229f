package com.lanvavel.moonlight.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state checks.
 */
object Connectivity {

    /**
     * True when the active network is Wi-Fi.
     */
    @JvmStatic
    fun isConnectedWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
