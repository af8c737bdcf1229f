/*
 * Holds app-wide values shared by the rest of the app: preference key names, NPC name identifiers,
 * timing values and the supported languages. Most entries are compile-time constants. A few are
 * runtime state that other code fills in, such as the screen-size points, RATIO and
 * REPLAY_CHAPTER_PRICE.
 */
package com.lanvavel.moonlight

import android.graphics.Point

object Config {
    const val MOONLIGHT_VERSION = 1

    const val PREF_NAME = "moonlight"

    const val PUBLIC_KEY_ANONYMOUS = "anonymous"
    const val PRIVATE_KEY_ANONYMOUS = "anonymous"

    const val CLEAN_DATA = false
    // Whether fast registration goes through the player's Facebook account
    const val FB_USE_CASE = false

    /**
     * These are recomputed on every read by joining a fixed prefix with the preference key names
     * declared below, so they always end in "-public_key" and "-private_key".
     */
    val publicKey: String get() = "vladimirProduction-$PUBLIC_KEY"
    val privateKey: String get() = "vladimirProduction-$PRIVATE_KEY"

    const val SESSION_KEY = "session"
    const val PUBLIC_KEY = "public_key"
    const val PRIVATE_KEY = "private_key"
    const val FIRST_LAUNCH_PREF = "first_launch"
    const val CGU_AGREEMENT_PREF = "cgu_agreement"
    // Audio
    const val MUSIC_PREF = "sound"
    const val VOLUME_PREF = "volume"
    // Text Speed
    const val SPEED_TEXT_PREF = "speed_text"
    // Animation
    const val ANIMATION_PREF = "animation_key"

    // story line
    const val STORY_LINE_INTRO = 1

    const val NOTIFICATION_LONG = 2000L

    // Loading screen
    const val LOADING_SCREEN_GRACE_PERIOD = 500L

    // NPC
    const val AARON = "aaron"
    const val ETHAN = "ethan"
    const val IVAN = "ivan"
    const val BELIATH = "beliath"
    const val RAPHAEL = "raphael"
    const val VLADIMIR = "vladimir"

    const val REQUEST_TIMEOUT = 10L

    /**
     * These Points start at (0, 0) and are declared with val, so callers must change their x and y
     * fields in place rather than replace the objects.
     */
    val SCREEN_SIZE_RATIO = Point()
    val NPC_SIZE_RATIO = Point()
    val SCREEN_SIZE = Point()

    /**
     * Maps numeric NPC ids to the name constants above, and a lookup for an id not listed here,
     * such as 8, returns null.
     */
    val NPC = hashMapOf(
        5 to VLADIMIR,
        6 to BELIATH,
        7 to RAPHAEL,
        9 to ETHAN,
        10 to AARON,
        11 to IVAN
    )

    val APP_DISPO = listOf(5, 6)

    const val PREF_KEY_LANGUAGE = "language_key"
    val AVAILABLE_LANGUAGES = mapOf(
        "fr" to "Français",
        "ru" to "P\u0443\u0441\u0441\u043a\u0438\u0439",
        "pt" to "Português",
        "es" to "Español",
        "de" to "Deutsch",
        "en" to "English"
    )

    /**
     * Mutable and starting at 0, so readers see 0 until some other code assigns a price.
     */
    var REPLAY_CHAPTER_PRICE = 0

    /**
     * 259200000 ms is 72 hours, that is 3 days.
     */
    const val APPLICATION_RATING_INTERVAL = 259200000L

    var RATIO = 1F

    /**
     * Number of days before the popup suggesting user to register
     */
    const val daysBeforeRegisterSuggest = 3
}
