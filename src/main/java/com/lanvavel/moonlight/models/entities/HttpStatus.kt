/*
 * Maps a named HTTP status to its numeric code; only 500 is defined.
 */
package com.lanvavel.moonlight.models.entities

enum class HttpStatus(val code: Int) {
    INTERNAL_SERVER_ERROR(500)
}
