package com.lanvavel.moonlight.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.services.file.DownloadFileService
import com.lanvavel.moonlight.services.file.UnzipFileService
import com.lanvavel.moonlight.services.music.MusicService
import com.lanvavel.moonlight.services.music.SfxService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Starts LauncherActivity as Android starts the app and answers the intent of the screen it opens.
 */
fun launchToNextActivity(intent: Intent): Intent {
    AppHost.bindServices(MusicService::class.java, SfxService::class.java, DownloadFileService::class.java, UnzipFileService::class.java)
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup()
    val next = AppHost.runUntil(Duration.ofSeconds(30)) { shadowOf(launcher.get()).nextStartedActivity }
        ?: throw AssertionError("LauncherActivity opened no activity")
    // Finished, it is destroyed as Android does, so it observes the managers no more.
    launcher.pause().stop().destroy()
    return next
}

/** Draws [activity]'s window as the device does (native graphics) and saves it as [png]. */
fun saveWindow(activity: Activity, png: File): Bitmap {
    val window = activity.window.decorView
    val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
    window.draw(Canvas(bitmap))
    png.parentFile?.mkdirs()
    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return bitmap
}
