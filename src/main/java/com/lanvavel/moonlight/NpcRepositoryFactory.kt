/*
 * Builds an NpcRepository over ApiService.api for NpcModule's singleton definition.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.repositories.NpcRepository
import com.lanvavel.moonlight.services.api.ApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NpcRepositoryFactory : Function2<Scope, DefinitionParameters, NpcRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): NpcRepository {
        // The API comes from ApiService directly, not from the Koin scope.
        return NpcRepository(ApiService.api)
    }
}
