package com.lanvavel.moonlight.activities

import android.app.Activity
import android.content.Intent
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.server.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.BindException
import java.time.Duration

/**
 * The start command (not part of the test run):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dpublic_key=... -Dprivate_key=...]
 * Starts the game server stand-in (or uses the one already running on its port), launches
 * LauncherActivity as Android would, with the given keys as its public_key / private_key extras,
 * prints the screen it opens and saves that screen's window as target/<Activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h500dp-land")
class StartApp {

    @Test
    fun start() {
        // A stand-in already running, started alone with the accounts whose keys are given, is used.
        val server = try {
            GameServer.start(GameServer.DEFAULT_PORT)
        } catch (inUse: BindException) {
            null
        }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)
            System.getProperty("public_key")?.let { intent.putExtra("public_key", it) }
            System.getProperty("private_key")?.let { intent.putExtra("private_key", it) }

            val next = launchToNextActivity(intent)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, next).setup().get()
            AppHost.runUntil<Unit>(Duration.ofSeconds(5)) { null }

            val png = File("target/${type.simpleName}.png")
            saveWindow(activity, png)
            println("Activity shown: ${type.simpleName}; its window is saved in ${png.path}")
        } finally {
            server?.stop()
            stopKoin()
        }
    }
}
