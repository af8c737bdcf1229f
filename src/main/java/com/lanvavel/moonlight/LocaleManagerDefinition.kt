/*
 * Builds a LocaleManager from the Android context that Koin holds, so that context must be set at
 * startup.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.LocaleManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val LocaleManagerDefinition: Scope.(DefinitionParameters) -> LocaleManager = {
    LocaleManager(androidContext())
}
