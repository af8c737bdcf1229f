/*
 * Builds a PlayerData with its no-argument constructor; the definition parameters that Koin passes
 * in are never read.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.entities.PlayerData
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val PlayerDataDefinition: Scope.(DefinitionParameters) -> PlayerData = {
    PlayerData()
}
