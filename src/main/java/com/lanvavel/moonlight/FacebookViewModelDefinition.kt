/*
 * Builds a FacebookViewModel from a PlayerData and a FacebookRepository that Koin looks up by
 * type; the lookup fails if either type has no registered definition.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.repositories.FacebookRepository
import com.lanvavel.moonlight.models.viewmodels.FacebookViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FacebookViewModelDefinition: Scope.(DefinitionParameters) -> FacebookViewModel = {
    FacebookViewModel(
        get<PlayerData>(),
        get<FacebookRepository>(),
    )
}
