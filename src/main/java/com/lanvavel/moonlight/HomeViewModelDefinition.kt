/*
 * Builds a HomeViewModel with no dependencies, ignoring both the Koin scope and the definition
 * parameters.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.viewmodels.HomeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val HomeViewModelDefinition: Scope.(DefinitionParameters) -> HomeViewModel = {
    HomeViewModel()
}
