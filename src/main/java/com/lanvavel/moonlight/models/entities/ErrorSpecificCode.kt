package com.lanvavel.moonlight.models.entities

/**
 * Error codes the app handles on its own; detailedCode is the error.code the server sends.
 */
enum class ErrorSpecificCode(val detailedCode: String) {
    API_AUTHENTICATION_REQUIRED("401.1"),
    FACEBOOK_NO_ACCOUNT("404.1"),
    WALLET_EMPTY("403.1"),
    DAILY_REWARD_REACHED("403.2"),
    APP_UPDATE_REQUIRED("426.1")
}
