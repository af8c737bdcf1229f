// Stand-in for the Lingver library's Lingver (no registry serves it; written from the app's calls,
// not the library's code): keeps the app's locale and applies it to the configuration of the
// application's resources and of the context it is handed.
package com.yariksoffice.lingver

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

class Lingver private constructor(private val application: Application, locale: Locale) {

    private var locale: Locale = locale

    /** Keeps [locale] and applies it to [context] and to the whole application. */
    fun setLocale(context: Context, locale: Locale) {
        this.locale = locale
        apply(context)
    }

    private fun apply(context: Context) {
        Locale.setDefault(locale)
        update(context.resources)
        context.applicationContext?.let { update(it.resources) }
        update(application.resources)
    }

    @Suppress("DEPRECATION")
    private fun update(resources: Resources) {
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private var instance: Lingver? = null

        /** Makes the single instance, applying [defaultLocale] to the application. */
        @JvmStatic
        @JvmOverloads
        fun init(application: Application, defaultLocale: Locale = Locale.getDefault()): Lingver {
            val lingver = Lingver(application, defaultLocale)
            lingver.apply(application)
            instance = lingver
            return lingver
        }

        @JvmStatic
        fun getInstance(): Lingver =
            instance ?: throw IllegalStateException("Lingver.init(application) has not been called")
    }
}
