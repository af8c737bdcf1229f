/*
 * Koin viewModel definition that builds a MarketingViewModel with one constructor argument
 * resolved from the scope.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.viewmodels.MarketingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MarketingViewModelFactory : Function2<Scope, DefinitionParameters, MarketingViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MarketingViewModel {
        // The argument's type is inferred from the constructor.
        return MarketingViewModel(scope.get())
    }
}
