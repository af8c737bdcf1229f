package com.lanvavel.moonlight.models.entities

/**
 * The signed-in Facebook user, as the login and the /me request give it.
 */
data class Facebook(
    val name: String,
    val email: String,
    val accessToken: String,
    val userId: String
)
