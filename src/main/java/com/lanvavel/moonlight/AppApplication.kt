package com.lanvavel.moonlight

import android.app.Application

/**
 * The application: keeps the instance that services and managers reach the context through.
 */
class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmField
        var instance: AppApplication? = null

        @JvmStatic
        fun getInstance(): AppApplication? = instance
    }
}
