package com.lanvavel.moonlight.activities

import android.content.Intent
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.services.file.DownloadFileService
import com.lanvavel.moonlight.services.file.UnzipFileService
import com.lanvavel.moonlight.services.music.MusicService
import com.lanvavel.moonlight.services.music.SfxService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
