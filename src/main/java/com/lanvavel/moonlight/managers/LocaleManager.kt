/*
 * Stores the chosen language under language_key in the shared moonlight preferences and applies it
 * in two ways: through Lingver, and by returning a context built with a configuration for that
 * locale. setLocale reapplies the stored language, or the device's default language when none is
 * stored, while setNewLocale saves the new one before applying it.
 */
package com.lanvavel.moonlight.managers

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import com.yariksoffice.lingver.Lingver
import java.util.Locale

class LocaleManager(
    mContext: Context
) {
    private val prefs: SharedPreferences =
        mContext.getSharedPreferences("moonlight", Context.MODE_PRIVATE)

    private fun persistLanguage(language: String) {
        prefs.edit().putString("language_key", language).apply()
    }

    /**
     * The passed context is not changed; only the returned context carries the new locale, so
     * callers must use it.
     */
    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)

        Lingver.getInstance().setLocale(context, locale)

        val res: Resources = context.resources
        val configuration = Configuration(res.configuration)

        configuration.setLocale(locale)

        return context.createConfigurationContext(configuration)
    }

    fun getLanguage(): String {
        // getString falls back to the device language when nothing is stored.
        return prefs.getString("language_key", Locale.getDefault().language)!!
    }


    fun setLocale(c: Context): Context {
        return updateResources(c, getLanguage())
    }

    fun setNewLocale(c: Context, language: String): Context {
        // Saved before applying, so a later setLocale call applies the same language.
        persistLanguage(language)
        return updateResources(c, language)
    }
}
