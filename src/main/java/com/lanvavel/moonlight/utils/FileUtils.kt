/*
 * Checks that a path holds a readable zip archive by opening it, and deletes the file when opening
 * throws an IOException.
 */
package com.lanvavel.moonlight.utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

fun isZipFileExist(path: String): Boolean {
    val file = File(path).takeIf {
        it.exists()
    }

    return file?.let {
        try {
            ZipFile(it).close()
            true
        } catch (e: IOException) {
            it.delete()

            false
        }
    } ?: false
}
