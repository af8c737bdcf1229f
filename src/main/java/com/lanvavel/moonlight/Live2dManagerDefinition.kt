/*
 * Builds a Live2dManager from the Android context that Koin holds, so that context must be set at
 * startup.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.Live2dManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val Live2dManagerDefinition: Scope.(DefinitionParameters) -> Live2dManager = {
    Live2dManager(androidContext())
}
