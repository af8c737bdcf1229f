package com.lanvavel.moonlight.live2d.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Opens the Live2D files, relative to the folder the models were unzipped into.
 */
object FileManager {
    private var root: File? = null

    @JvmStatic
    fun init(context: Context, path: String) {
        root = File(path).takeIf { it.isAbsolute } ?: File(context.filesDir, path)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun open(path: String): InputStream = FileInputStream(File(root, path))
}
