/*
 * Registers the Live2dManager as one instance that every consumer shares.
 */
package com.lanvavel.moonlight

import org.koin.core.module.Module

val live2dManagerModuleDefinition: Module.() -> Unit = {
    single { Live2dManagerDefinition.invoke(this, it) }
}
