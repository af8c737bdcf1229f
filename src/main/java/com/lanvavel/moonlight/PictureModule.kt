/*
 * Registers the picture repository as a Koin singleton and the picture view model through Koin's
 * viewModel DSL.
 */
package com.lanvavel.moonlight

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object PictureModule : (Module) -> Unit {

    override fun invoke(module: Module) {
        // Creating a singleton with Koin
        module.single(definition = PictureRepositoryFactory)
        module.viewModel(definition = PictureViewModelFactory)
    }
}
