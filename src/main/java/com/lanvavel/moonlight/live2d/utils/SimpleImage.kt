/*
 * Loads a texture through LoadUtil when constructed, then draws it as one textured quad in a
 * triangle fan. Four corners come from setDrawRect and four texture coordinates from setUVRect.
 * setDrawRect must be called before draw, because the vertices start as all zeros and draw
 * nothing. release deletes the texture.
 */
package com.lanvavel.moonlight.live2d.utils

import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.opengles.GL10

/**
 * An image drawn as one textured rectangle (the Live2D view's background).
 */
class SimpleImage(gl: GL10, input: InputStream) {
    /**
     * This is 0 when the image could not be decoded.
     */
    private val texture = LoadUtil.loadTexture(gl, input, false)

    private val vertices = FloatArray(8)
    /**
     * The bottom corners get v = 1 because GLUtils uploads the bitmap's top row at v = 0, which
     * keeps the image upright. setUVRect(0, 1, 0, 1) gives these same values.
     */
    private val uvs = floatArrayOf(0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f)

    fun setDrawRect(left: Float, right: Float, bottom: Float, top: Float) {
        // Corners run bottom-left, bottom-right, top-right, top-left, which is the order of uvs.
        floatArrayOf(left, bottom, right, bottom, right, top, left, top).copyInto(vertices)
    }

    fun setUVRect(left: Float, right: Float, bottom: Float, top: Float) {
        // top is given to the two bottom corners, so it names the texture row shown at the quad's
        // bottom edge. That flip keeps the image upright.
        floatArrayOf(left, top, right, top, right, bottom, left, bottom).copyInto(uvs)
    }

    fun draw(gl: GL10) {
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture)
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        // New direct buffers are built on every draw.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer(vertices))
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer(uvs))
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4)
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY)
    }

    fun release(gl: GL10) {
        gl.glDeleteTextures(1, intArrayOf(texture), 0)
    }

    companion object {
        @JvmStatic
        fun buffer(values: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .apply { put(values).position(0) }
    }
}
