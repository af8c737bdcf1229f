/*
 * Builds a PictureViewModel for PictureModule's viewModel definition, resolving its single
 * constructor argument from the Koin scope.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.viewmodels.PictureViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PictureViewModelFactory : Function2<Scope, DefinitionParameters, PictureViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PictureViewModel {
        return PictureViewModel(scope.get())
    }
}
