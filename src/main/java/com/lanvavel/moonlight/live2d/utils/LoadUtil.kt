/*
 * Decodes an image stream into a Bitmap and uploads it as a new 2D GL texture. The texture gets
 * linear filtering, edge clamping and, where the GL allows it, mipmaps. The bitmap is then freed,
 * because GL holds its own copy.
 */
package com.lanvavel.moonlight.live2d.utils

import android.graphics.BitmapFactory
import android.opengl.GLUtils
import java.io.InputStream
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11

/**
 * Texture loading for the Live2D models and images.
 */
object LoadUtil {

    /**
     * Uploads the image as a GL texture and returns its id; 0 when there is no GL or no image.
     */
    @JvmStatic
    fun loadTexture(gl: GL10?, input: InputStream, mipmap: Boolean): Int {
        // When decoding fails, 0 is returned before any GL call. The stream is not closed here.
        val bitmap = BitmapFactory.decodeStream(input) ?: return 0
        if (gl == null) {
            bitmap.recycle()
            return 0
        }
        val ids = IntArray(1)
        gl.glGenTextures(1, ids, 0)
        // The new texture stays bound when this returns.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0])
        // Mipmap generation needs GL11. GL_GENERATE_MIPMAP is set before the upload so the levels
        // are built from it. Without GL11, a mipmap request falls back to plain linear filtering.
        if (mipmap && gl is GL11) {
            gl.glTexParameteri(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE)
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR.toFloat())
        } else {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR.toFloat())
        }
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR.toFloat())
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE.toFloat())
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE.toFloat())
        // Level 0 is uploaded, and GLUtils takes the internal format from the bitmap.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0)
        bitmap.recycle()
        return ids[0]
    }
}
