/*
 * Builds an NpcViewModel for NpcModule's viewModel definition.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.viewmodels.NpcViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NpcViewModelFactory : Function2<Scope, DefinitionParameters, NpcViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): NpcViewModel {
        // scope.get() resolves the constructor argument, its type inferred from the constructor.
        return NpcViewModel(scope.get())
    }
}
