/*
 * Builds an AppManager from the Android context that Koin holds, so that context must be set when
 * Koin starts.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.AppManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AppManagerDefinition: Scope.(DefinitionParameters) -> AppManager = {
    AppManager(androidContext())
}
