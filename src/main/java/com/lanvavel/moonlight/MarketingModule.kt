/*
 * Registers the marketing repository as a Koin singleton and the marketing view model through
 * Koin's viewModel DSL.
 */
package com.lanvavel.moonlight

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object MarketingModule : (Module) -> Unit {

    override fun invoke(module: Module) {
        // Creating a singleton with Koin
        module.single(definition = MarketingRepositoryFactory)
        module.viewModel(definition = MarketingViewModelFactory)
    }
}
