package com.lanvavel.moonlight.models.entities

/**
 * The envelope every API answer shares: {meta, error, data}.
 */
abstract class AbstractResponse<T> {
    abstract val meta: Meta?
    abstract val error: Error?
    abstract val data: T
}
