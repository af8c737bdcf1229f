/*
 * Registers one shared home repository and a home view model whose lifetime follows the component
 * that owns it.
 */
package com.lanvavel.moonlight

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val homeModuleDefinition: Module.() -> Unit = {
    single { HomeRepositoryDefinition.invoke(this, it) }
    viewModel { HomeViewModelDefinition.invoke(this, it) }
}
