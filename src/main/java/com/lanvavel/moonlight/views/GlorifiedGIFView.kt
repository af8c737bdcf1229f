/*
 * Shows a sprite sheet as a frame animation in this view's background. When the animation
 * preference is on, the sheet is cut row by row into frames and cached in a process-wide LRU under
 * refKey, and a looping AnimationDrawable is built from them. When it is off, only the freezeFrame
 * cell is cut out and shown as a still bitmap. Visibility and window-focus callbacks then start or
 * stop any AnimationDrawable so it only runs while shown and focused.
 */
package com.lanvavel.moonlight.views

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.LruCache
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lanvavel.moonlight.AppApplication
import com.lanvavel.moonlight.R
import kotlin.math.ceil
import kotlin.math.floor

class GlorifiedGIFView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /**
     * Cache key. Views with the same refKey reuse whatever frames were cached first under it, even
     * if their sheets differ.
     */
    private val refKey : String
    private val spriteSheetSrc : Int
    private val frames : Int
    private val columns : Int
    private val fps : Int
    /**
     * Frame index, counted left to right, then top to bottom.
     */
    private val freezeFrame : Int

    init {
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.GlorifiedGIFView, 0, 0)
        refKey = styledAttributes.getStringOrThrow(R.styleable.GlorifiedGIFView_refKey)
        spriteSheetSrc = styledAttributes.getResourceIdOrThrow(R.styleable.GlorifiedGIFView_sprites_src)
        frames = styledAttributes.getInt(R.styleable.GlorifiedGIFView_frames, 1)
        columns = styledAttributes.getInt(R.styleable.GlorifiedGIFView_columns, 1)
        fps = styledAttributes.getInt(R.styleable.GlorifiedGIFView_fps, 1)
        freezeFrame = styledAttributes.getInt(R.styleable.GlorifiedGIFView_freezeFrame, 0)
        styledAttributes.recycle()
        // Runs last because it reads every field set above.
        splitSpriteSheet()
    }

    private val isLoop
    get() = !(this.background as AnimationDrawable).isOneShot

    private fun setLoop(value: Boolean) {
        (this.background as AnimationDrawable).isOneShot = !value
    }

    // Cuts the sprite sheet into frames (animated) or shows only the freeze frame (animations disabled)
    private fun splitSpriteSheet() {
        if(isAnimated) {
            val spriteBatch = if(existsInCache(refKey)) {
                getFromCache(refKey)!!
            } else {
                val options = BitmapFactory.Options()
                // inScaled false keeps the file's own pixel size, so the frame grid math matches
                // the sheet's layout.
                options.inScaled = false;
                options.inJustDecodeBounds = false
                val spriteSheet = BitmapFactory.decodeResource(resources, spriteSheetSrc, options)

                val frameWidth = spriteSheet.width / columns
                // Rows are ceil(frames / columns). For example, 10 frames in 4 columns gives 3
                // rows, so a 400x300 sheet yields 100x100 frames.
                val frameHeight = spriteSheet.height / ceil(frames.toDouble() / columns).toInt()

                val sprites = mutableListOf<Bitmap>()
                for(i in 0 until frames) {
                    val x = (i % columns) * frameWidth
                    // Frame 6 with 4 columns of 100px sits at x=200, y=100.
                    val y = floor(i.toDouble() / columns).toInt() * frameHeight
                    val frame = Bitmap.createBitmap(spriteSheet,x,y,frameWidth,frameHeight)
                    sprites.add(frame)
                }

                addToCache(context,refKey,sprites)
                sprites
            }

            val animationDrawable = AnimationDrawable()
            // Each frame lasts 1000/fps whole milliseconds, for example 83 ms at 12 fps. An fps of
            // 0 throws ArithmeticException.
            for(i in 0 until frames) animationDrawable.addFrame(BitmapDrawable(resources,spriteBatch[i]),1000/fps)
            this.background = animationDrawable
            // Clears isOneShot so the animation repeats.
            setLoop(true)
        } else {
            val spriteSheet = BitmapFactory.decodeResource(resources, spriteSheetSrc)
            val frameWidth = spriteSheet.width / columns
            val frameHeight = spriteSheet.height / ceil(frames.toDouble() / columns).toInt()

            val x = (freezeFrame % columns) * frameWidth
            val y = floor(freezeFrame.toDouble() / columns).toInt() * frameHeight
            val frame = Bitmap.createBitmap(spriteSheet,x,y,frameWidth,frameHeight)
            this.background = BitmapDrawable(context.resources,frame)
        }
    }

    /**
     * Only an AnimationDrawable is started or stopped. A still bitmap background is left alone.
     */
    private fun updateAnimationState(drawable: Drawable?, running : Boolean) {
        if (drawable is AnimationDrawable) {
            if (running) drawable.start() else drawable.stop()
        }
    }

    private fun updateAnimationsState() {
        val running = this.visibility == VISIBLE && hasWindowFocus()
        updateAnimationState(drawable, running)
        // Both the image drawable and the background are checked. The animation is set as the
        // background.
        updateAnimationState(background, running)
    }

    fun fadeIn() {
        // Fades to fully opaque over 200 ms. fadeOut instead drops to transparent at once.
        this.animate()
            .alpha(1f)
            .setDuration(200L)
    }

    fun fadeOut() {
        this.alpha = 0f
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAnimationsState()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        updateAnimationsState()
    }

    class SpriteBatchCache(cacheSize : Int) : LruCache<String, List<Bitmap>>(cacheSize) {
        /**
         * Sizes are in bytes, so the cache's maximum size is a byte budget.
         */
        override fun sizeOf(key: String, value: List<Bitmap>): Int {
            return value.sumOf { it.byteCount }
        }
    }

    companion object {

        /**
         * Read from shared preferences once, when the companion loads. Changing it affects only
         * views created afterwards.
         */
        var isAnimated = AppApplication.instance?.getSharedPreferences("moonlight", Context.MODE_PRIVATE)?.getBoolean("animation_key", true) ?: true

        /**
         * Created lazily by the first addToCache and shared by all instances.
         */
        private var cache : SpriteBatchCache? = null

        // Half of the app's memory class, in bytes
        private fun initCache(context: Context) {
            if(cache !== null) {
                return
            }
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // memoryClass is in megabytes. For example, 256 becomes 268435456 bytes, giving a
            // 134217728-byte cache.
            val memoryClass = am.memoryClass * 1024 * 1024
            val cacheSize = memoryClass /2
            cache = SpriteBatchCache(cacheSize)
        }

        internal fun addToCache(context: Context, key: String, spriteBatch : List<Bitmap>) {
            if(cache === null) {
                initCache(context)
            }
            cache?.put(key,spriteBatch)
        }

        internal fun existsInCache(key: String) : Boolean {
            // The lookup goes through LruCache.get, which also marks the entry as recently used.
            return cache != null && getFromCache(key) != null
        }

        internal fun getFromCache(key: String) : List<Bitmap>? {
            if(cache === null) {
                return null
            }
            return cache!![key]
        }

    }
}
