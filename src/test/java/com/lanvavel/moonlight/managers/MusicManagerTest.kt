package com.lanvavel.moonlight.managers

import com.lanvavel.moonlight.activities.Play
import com.lanvavel.moonlight.models.entities.Music
import com.lanvavel.moonlight.server.GameServer
import com.lanvavel.moonlight.services.api.ApiService
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Music files come from the asset stand-in once, then are reported up to date. */
@RunWith(RobolectricTestRunner::class)
class MusicManagerTest {
    companion object {
        private lateinit var server: GameServer

        @BeforeClass @JvmStatic fun startServer() { server = Play.server() }
        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun end() = Play.end()

    @Test
    fun musicIsDownloadedOnceThenReportedUpToDateAtOnce() {
        Play.services()
        ApiService.reloadService(app)
        val manager = MusicManager(app)
        val music = Music(1, "music", "mu1")
        manager.updateMusicResources(music)
        assertEquals(false, manager.isUpToDate)
        Play.until { manager.isUpToDate?.takeIf { it } }
        assertTrue(File(app.filesDir, "music/1-mu1.mp3").length() > 0)

        manager.updateMusicResources(music)
        assertEquals(true, manager.isUpToDate)
        assertNull(shadowOf(app).peekNextStartedService())
    }
}
