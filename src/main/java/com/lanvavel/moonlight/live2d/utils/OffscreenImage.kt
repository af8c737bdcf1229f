/*
 * Holds one offscreen framebuffer and the texture that is its colour buffer, as shared static
 * state. createFrameBuffer is called first with the view's own framebuffer id. Then, for each
 * frame, the order is setOffscreen, draw the model, setOnscreen, and drawDisplay with the alpha.
 * When the GL lacks GL11ExtensionPack, nothing is created. The ids stay 0, the two set methods do
 * nothing, and drawDisplay binds texture 0.
 */
package com.lanvavel.moonlight.live2d.utils

import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11ExtensionPack

/**
 * An offscreen frame buffer: a model is drawn into it, then the whole image is drawn on screen
 * with one alpha, so it fades as a single picture.
 */
object OffscreenImage {
    /**
     * Stays 0 until createFrameBuffer succeeds.
     */
    private var frameBuffer = 0
    private var texture = 0
    private var defaultFrameBuffer = 0

    @JvmStatic
    fun createFrameBuffer(gl: GL10, width: Int, height: Int, fbo: Int) {
        // This is the framebuffer that setOnscreen and the end of createFrameBuffer bind again.
        defaultFrameBuffer = fbo
        if (gl !is GL11ExtensionPack) return
        val ids = IntArray(1)
        gl.glGenTextures(1, ids, 0)
        texture = ids[0]
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture)
        // null data allocates width by height RGBA storage with no content. The model's drawing
        // later fills it.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null)
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR.toFloat())
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR.toFloat())
        gl.glGenFramebuffersOES(1, ids, 0)
        frameBuffer = ids[0]
        gl.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, frameBuffer)
        // The texture becomes colour attachment 0, so whatever is drawn while this framebuffer is
        // bound lands in the texture.
        gl.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, texture, 0)
        // Binding the default framebuffer again means drawing keeps going to the screen until
        // setOffscreen is called.
        gl.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, defaultFrameBuffer)
    }

    @JvmStatic
    fun setOffscreen(gl: GL10) {
        if (gl is GL11ExtensionPack) gl.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, frameBuffer)
    }

    @JvmStatic
    fun setOnscreen(gl: GL10) {
        if (gl is GL11ExtensionPack) gl.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, defaultFrameBuffer)
    }

    /**
     * Draws the offscreen image over the whole view with the given alpha.
     */
    @JvmStatic
    fun drawDisplay(gl: GL10, alpha: Float) {
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture)
        // All four components are the alpha. Under the default modulate texture environment, both
        // the colour and the alpha of the texture are scaled, so 0.5 halves every channel.
        gl.glColor4f(alpha, alpha, alpha, alpha)
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        // The corners are at -1 and 1 on both axes, counter-clockwise for the triangle fan, and
        // texture coordinates 0 to 1 span them. New direct buffers are built on every call.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SimpleImage.buffer(floatArrayOf(-1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f)))
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, SimpleImage.buffer(floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)))
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4)
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY)
        // White is restored so that later draws are not tinted by this alpha.
        gl.glColor4f(1f, 1f, 1f, 1f)
    }
}
