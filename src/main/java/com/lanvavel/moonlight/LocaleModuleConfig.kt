/*
 * Registers the LocaleManager as one instance shared across the app.
 */
package com.lanvavel.moonlight

import org.koin.core.module.Module

val localeModuleDefinition: Module.() -> Unit = {
    single { LocaleManagerDefinition.invoke(this, it) }
}
