/*
 * Registers one shared Facebook repository and a Facebook view model whose lifetime follows the
 * component that owns it.
 */
package com.lanvavel.moonlight

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val facebookModuleDefinition: Module.() -> Unit = {
    single { FacebookRepositoryDefinition.invoke(this, it) }
    viewModel { FacebookViewModelDefinition.invoke(this, it) }
}
