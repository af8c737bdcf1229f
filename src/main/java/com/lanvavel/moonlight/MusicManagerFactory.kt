/*
 * Builds a MusicManager from the Android context; MusicManagerModule registers it as a Koin
 * singleton.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.MusicManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MusicManagerFactory : Function2<Scope, DefinitionParameters, MusicManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MusicManager {
        // Throws if Koin was started without an Android context.
        return MusicManager(scope.androidContext())
    }
}
