/*
 * Builds a FaqRepository around the ApiService.api object; the definition parameters that Koin
 * passes in are never read.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.repositories.FaqRepository
import com.lanvavel.moonlight.services.api.ApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FaqRepositoryDefinition: Scope.(DefinitionParameters) -> FaqRepository = {
    FaqRepository(ApiService.api)
}
