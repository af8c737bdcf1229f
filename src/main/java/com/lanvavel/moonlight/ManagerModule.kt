/*
 * Adds three singleton definitions to the Koin module it is invoked with.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.managers.AppManager
import org.koin.core.module.Module

internal object ManagerModule : (Module) -> Unit {

    override fun invoke(module: Module) {
        // Creating a singleton with Koin
        module.single(definition = PlayerDataDefinition)
        // get() is resolved when AppManager is first requested, not at registration.
        module.single { AppManager(get()) }
        module.single(definition = InterstitialServiceFactory)
    }
}
