/*
 * Registers the Npc repository as a Koin singleton and the Npc view model through Koin's viewModel
 * DSL.
 */
package com.lanvavel.moonlight

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object NpcModule : (Module) -> Unit {

    override fun invoke(module: Module) {
        // Creating a singleton with Koin
        module.single(definition = NpcRepositoryFactory)
        module.viewModel(definition = NpcViewModelFactory)
    }
}
