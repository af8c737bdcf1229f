package com.lanvavel.moonlight

import org.koin.core.module.Module

/**
 * Single definition: one LocaleManager per Koin container, created on first request.
 */
val localeModule: Module.() -> Unit = {
    single { LocaleManagerDefinition.invoke(this, it) }
}
