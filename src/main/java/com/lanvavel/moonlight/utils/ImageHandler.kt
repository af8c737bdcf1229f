/*
 * Provides image support: a Picasso instance backed by a size-bounded OkHttp disk cache, asset URL
 * building and a RenderScript blur. On its first call, getSharedInstance sizes the cache through
 * CacheUtils and registers Picasso as the global singleton. formatedJPG and formatedPNG each pass
 * one id and security pair to formatedImageUrl. fastBlur downscales the bitmap, then calls
 * fixRenderScriptCacheDir before creating a RenderScript context.
 */
package com.lanvavel.moonlight.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.StatFs
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.lanvavel.moonlight.services.api.ApiService
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * Used to handle image fetching (easy formatting and etc).
 */
object ImageHandler {

    /**
     * The different MegaLook types.
     */
    enum class ImageMLType(internal val mTypeName: String) {
        EMOTION("emotion"),                        // Emotions.
        PLACE("place"),                            // Places.
        PICTURE("picture");                        // Pictures.

        /**
         * The lowercase name becomes a path segment in formatedImageUrl.
         */
        override fun toString() = mTypeName
    }

    /**
     * Computes the disk cache size from the free and total space of a directory.
     */
    object CacheUtils {
        private const val MIN_DISK_CACHE_SIZE = 32L * 1024L * 1024L // 32MB
        private const val MAX_DISK_CACHE_SIZE = 512L * 1024L * 1024L // 512MB
        private const val MAX_AVAILABLE_SPACE_USE_FRACTION = 0.9f

        private const val MAX_TOTAL_SPACE_USE_FRACTION = 0.25f

        /**
         * Takes the smaller of 90% of free space and 25% of total space. For example, 10 GB free
         * on a 64 GB volume gives min(9 GB, 16 GB) = 9 GB. An IllegalArgumentException from StatFs
         * leaves the result at 0.
         */
        internal fun calculateAvailableCacheSize(dir: File): Long {
            var size: Long = 0

            try {
                val statFs = StatFs(dir.absolutePath)
                val available = statFs.availableBytes
                val total = statFs.totalBytes

                val thresholdByAvailability =
                    (available * MAX_AVAILABLE_SPACE_USE_FRACTION).toLong()
                val thresholdByPercentage = (total * MAX_TOTAL_SPACE_USE_FRACTION).toLong()
                size = min(thresholdByAvailability, thresholdByPercentage)

            } catch (e: IllegalArgumentException) {
                // The directory can't be read, the size stays 0.
            }

            return size
        }

        internal fun calculateDiskCacheSize(dir: File): Long {
            val available: Long = calculateAvailableCacheSize(dir)
            // The minimum is applied last, so it wins even when less space is free: 9 GB becomes
            // 512 MB, and 0 becomes 32 MB.
            return max(min(available, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE)
        }
    }

    /**
     * Set after the first attempt on API 24, whether or not the reflection succeeds, so later
     * calls skip it.
     */
    var renderSciptFixed = false
    private var instance: Picasso? = null

    private fun fixRenderScriptCacheDir(context: Context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            return
        }

        if (renderSciptFixed) {
            return
        }

        try {
            // Sets the static mCacheDir field of this hidden class to the app's cache directory
            // through reflection, before RenderScript.create runs.
            val renderScriptCacheDirClass = Class.forName("android.renderscript.RenderScriptCacheDir")
            val mCacheDirField = renderScriptCacheDirClass.getDeclaredField("mCacheDir")
            mCacheDirField.isAccessible = true
            mCacheDirField.set(null, context.cacheDir)
            renderSciptFixed = true
        } catch (e: Throwable) {
            e.printStackTrace()
            renderSciptFixed = true
        }
    }

    /**
     * Format the image url from personalized data.
     */
    private fun formatedImageUrl(type: ImageMLType, resolution: String, bg: String, securities: List<Pair<Int, String>>, cacheKey: Int, ext: String): String {
        // Example: PLACE, "hd", "bg1", [(5, "ab")], cache key 3 and ".jpg" give assetUrl +
        // "/place/hd/bg1/5-ab~3.jpg". A pair with id 0 or an empty security string becomes "no",
        // and pairs are joined with "_".
        var secSrc = ApiService.assetUrl + "/$type/$resolution/$bg/"

        for (sec in securities) {
            secSrc += if (sec.first != 0 && sec.second != "") "${sec.first}-${sec.second}" else "no"

            if (securities.indexOf(sec) != securities.size - 1) {
                secSrc += "_"
            }
        }

        return "$secSrc~$cacheKey$ext"
    }

    /**
     * Used to blur the image in-memory.
     */
    fun fastBlur(ctx: Context, sentBitmap: Bitmap?, radius: Int): Bitmap? {
        if (sentBitmap == null) {
            return null
        }

        // Target height is 720, or one less than the source height for shorter images. For
        // example, 1280x1000 scales to 921x720, and a 400-pixel-tall image to 399 pixels. The
        // width is multiplied before the integer division.
        var height = 720

        if (sentBitmap.height < 720) {
            height = sentBitmap.height - 1
        }

        return try {
            val rs: RenderScript
            val bitmap = Bitmap.createScaledBitmap(sentBitmap, height * sentBitmap.width / sentBitmap.height, height, true)

            fixRenderScriptCacheDir(ctx)

            rs = RenderScript.create(ctx)

            val input = Allocation.createFromBitmap(rs, bitmap)
            val output = Allocation.createFromBitmap(rs, bitmap)
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

            script.setRadius(radius.toFloat())
            script.setInput(input)
            script.forEach(output)

            // The blurred output overwrites the scaled copy. The RenderScript objects are
            // destroyed only on this success path.
            output.copyTo(bitmap)
            input.destroy()
            output.destroy()
            script.destroy()
            rs.destroy()

            bitmap
        } catch (e: OutOfMemoryError) {
            // On out-of-memory, the unblurred original is returned.
            sentBitmap
        }
    }

    /**
     * Format a JPG image url.
     */
    fun formatedJPG(type: ImageMLType, resolution: String, bg: String, npcId: Int, npcSecurity: String, cacheKey: Int) = formatedImageUrl(type, resolution, bg, arrayListOf(Pair(npcId, npcSecurity)), cacheKey, ".jpg")

    /**
     * Format a PNG image url.
     */
    fun formatedPNG(type: ImageMLType, resolution: String, bg: String, npcId: Int, npcSecurity: String, cacheKey: Int): String {
        return formatedImageUrl(type, resolution, bg, arrayListOf(Pair(npcId, npcSecurity)), cacheKey, ".png")
    }

    /**
     * Get the shared instance of Picasso (only when needed for the first time).
     */
    fun getSharedInstance(ctx: Context): Picasso {
        // Only the instance field is checked. Picasso.setSingletonInstance is a one-time call, so
        // this branch has to run before anything else calls Picasso.get().
        if (instance == null) {
            val cacheDir = File(ctx.cacheDir, "moonlight-cache")
            val cacheSize = CacheUtils.calculateDiskCacheSize(cacheDir)
            val cache = Cache(cacheDir, cacheSize)

            val clientBuilder = OkHttpClient.Builder().cache(cache)

            val picasso = Picasso.Builder(ctx)
                .loggingEnabled(false)
                .downloader(OkHttp3Downloader(clientBuilder.build()))
                .executor(Executors.newSingleThreadExecutor())
                .build()
            instance = picasso

            Picasso.setSingletonInstance(picasso)
        }

        return Picasso.get()
    }
}
