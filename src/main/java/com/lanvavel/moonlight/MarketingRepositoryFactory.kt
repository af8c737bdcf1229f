/*
 * Builds a MarketingRepository; MarketingModule registers it as a singleton.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.repositories.MarketingRepository
import com.lanvavel.moonlight.services.api.ApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MarketingRepositoryFactory : Function2<Scope, DefinitionParameters, MarketingRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MarketingRepository {
        // ApiService.api is read directly rather than resolved from the Koin scope.
        return MarketingRepository(ApiService.api)
    }
}
