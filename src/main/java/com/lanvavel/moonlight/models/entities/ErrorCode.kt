/*
 * Enumerates three error kinds, each paired with a fixed integer code.
 */
package com.lanvavel.moonlight.models.entities

enum class ErrorCode(val code: Int) {

    ERROR_UNAUTHORIZED(401),
    ERROR_ACCESS_DENIED(403),
    ERROR_FATAL(500);

}
