/*
 * Signs a string with HMAC-SHA1 under a UTF-8 key and returns the digest as lowercase hex. Any
 * failure is rethrown wrapped in a RuntimeException.
 */
package com.lanvavel.moonlight.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Signature {
    private fun toHex(hash: ByteArray): String {
        // Each byte becomes two hex digits, so the 20-byte digest gives 40 characters.
        return hash.joinToString("") { "%02x".format(it) }
    }

    fun HMACSHA1(value: String, key: String): String {
        try {
            val signingKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)
            val rawHmac = mac.doFinal(value.toByteArray())
            return toHex(rawHmac)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
