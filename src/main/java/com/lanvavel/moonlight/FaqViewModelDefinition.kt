/*
 * Builds a FaqViewModel on the FaqRepository that Koin resolves, which the FAQ module registers as
 * a single shared instance.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.repositories.FaqRepository
import com.lanvavel.moonlight.models.viewmodels.FaqViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FaqViewModelDefinition: Scope.(DefinitionParameters) -> FaqViewModel = {
    FaqViewModel(get<FaqRepository>())
}
