package com.lanvavel.moonlight.models.entities

/**
 * type is the value of Notification.type in the server's meta.notifications.
 */
enum class NotificationType(val type: String) {
    FIRST_CONNECTION("first_connection"),
    ACTION_POINT("action_point"),
    BONUS_ACTION_POINT("bonus_action_point"),
    EPISODE_START("episode_start")
}
