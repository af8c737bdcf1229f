package com.lanvavel.moonlight

import android.app.Application
import com.lanvavel.moonlight.managers.AnalyticsManager
import com.yariksoffice.lingver.Lingver
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/*
 * The application: keeps its instance for the code that has no context at hand, starts the Koin
 * graph and the libraries that must be ready before the first activity.
 */
class AppApplication : Application() {

    companion object {
        @JvmField
        var instance: AppApplication? = null

        @JvmStatic
        fun getInstance() = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Koin is started before any activity is attached: they inject the LocaleManager in
        // attachBaseContext.
        startKoin {
            androidContext(this@AppApplication)
            modules(appModule)
        }
        Lingver.init(this)
        AnalyticsManager.init(this)
    }
}
