/*
 * Builds a PictureRepository for PictureModule's singleton definition, so Koin calls it at most
 * once per container.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.repositories.PictureRepository
import com.lanvavel.moonlight.services.api.ApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PictureRepositoryFactory : Function2<Scope, DefinitionParameters, PictureRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PictureRepository {
        // ApiService.api is taken directly instead of through the scope.
        return PictureRepository(ApiService.api)
    }
}
