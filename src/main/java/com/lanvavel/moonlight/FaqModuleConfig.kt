/*
 * Registers the FAQ repository as one shared instance and the FAQ view model with a lifetime tied
 * to its owner.
 */
package com.lanvavel.moonlight

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val faqModuleDefinition: Module.() -> Unit = {
    single { FaqRepositoryDefinition.invoke(this, it) }
    viewModel { FaqViewModelDefinition.invoke(this, it) }
}
