package com.lanvavel.moonlight

import org.koin.core.module.Module

internal object MusicManagerModule : (Module) -> Unit {

    /**
     * One MusicManager per Koin container, built lazily on first request.
     */
    override fun invoke(module: Module) {
        // Creating a singleton with Koin
        module.single(definition = MusicManagerFactory)
    }
}
