/*
 * Koin definition that builds an InterstitialService; ManagerModule registers it as a singleton,
 * so Koin calls it at most once per container.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.services.InterstitialService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterstitialServiceFactory : Function2<Scope, DefinitionParameters, InterstitialService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): InterstitialService {
        // androidContext() throws if Koin was started without an Android context.
        return InterstitialService(scope.androidContext(), scope.get())
    }
}
