package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.repositories.FacebookRepository
import com.lanvavel.moonlight.services.api.ApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Wraps ApiService.api as it is when the repository is first requested.
 */
val FacebookRepositoryDefinition: Scope.(DefinitionParameters) -> FacebookRepository = {
    FacebookRepository(ApiService.api)
}
