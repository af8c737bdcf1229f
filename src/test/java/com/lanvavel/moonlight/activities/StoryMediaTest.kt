/*
 * Checks the story's media paths: the Live2D model fetched and unpacked under a loader popup,
 * music fetched and played, the music service's crossfade, a sound effect found on disk and the
 * settings switch that pauses music. The players list is shared: ShadowMediaPlayer's create
 * listener adds every player, and playing() filters it. story(live2d) sets the animation
 * preference and media hooks, signs in a guest, launches the app and returns an unstarted activity
 * controller. That controller is also stored in the story field so end() can tear it down. bound()
 * counts service connections on the application, and the tests compare counts before and after to
 * tell whether a download service was bound.
 */
package com.lanvavel.moonlight.activities

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.alert.Live2dLoaderFragment
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.fragments.option.SettingFragment
import com.lanvavel.moonlight.managers.SfxManager
import com.lanvavel.moonlight.models.entities.Music
import com.lanvavel.moonlight.models.entities.Sound
import com.lanvavel.moonlight.models.viewmodels.NpcViewModel
import com.lanvavel.moonlight.services.music.MusicService
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

/** The story's media: the Live2D model, the music, and the sound setting that reaches it. */
@RunWith(RobolectricTestRunner::class)
class StoryMediaTest : PlayTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Music id 1 with security mu1 is stored at music/1-mu1.mp3 under the app's files directory.
     */
    private val music = File(app.filesDir, "music/1-mu1.mp3")
    private val players = mutableListOf<MediaPlayer>()
    /**
     * Null in tests that build no story, and end() then skips the teardown.
     */
    private var story: ActivityController<StoryActivity>? = null

    override fun end() {
        // Pauses, stops and destroys the story before Play.end, so its services and players are
        // released first.
        story?.pause()?.stop()?.destroy()
        super.end()
    }

    /** A guest launches the app; the story opens as the journal opens it. Players play files that hold sound. */
    private fun story(live2d: Boolean): ActivityController<StoryActivity> {
        app.getSharedPreferences("moonlight", 0).edit().putBoolean("animation_key", live2d).commit()
        // The media info is returned only once the music file holds bytes, so a player gets its 60
        // 000 ms duration only from a fetched file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0).takeIf { music.length() > 0 } }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        Play.guest()
        Play.launch()
        // buildActivity runs no lifecycle step, so each caller chooses get() or setup().
        return Robolectric.buildActivity(StoryActivity::class.java, Intent(app, StoryActivity::class.java)).also { story = it }
    }

    private fun playing() = players.filter { it.isPlaying }

    private fun bound() = shadowOf(app).boundServiceConnections.size

    @Test
    fun theModelIsFetchedAndUnpackedUnderOneLoaderThenACachedZipIsUnpackedWithoutFetching() {
        music.parentFile!!.mkdirs()
        music.writeText("ID3") // there already: the download service serves the model alone
        // The activity is only created here, so the fragment callback can be registered before
        // setup attaches any loader; registering later would miss the first loader.
        val screen = story(live2d = true).get()
        var loaders = 0
        screen.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) { if (f is Live2dLoaderFragment) loaders++ }
        }, false)
        story!!.setup()
        val model = File(app.filesDir, "live2d/5-v5")
        val zip = File(app.cacheDir, "5-v5.zip")
        // the loader closes when the download and the unpacking are both at 100 %
        fun unpacked(file: String) = Play.until { File(model, "version").takeIf { it.exists() && File(model, file).exists() &&
            screen.supportFragmentManager.fragments.none { f -> f is Live2dLoaderFragment } } }
        unpacked("vladimir.model.json")
        // The unpacked model records version 1.
        assertEquals("1", File(model, "version").readText())
        // The downloaded zip is deleted once unpacked.
        assertFalse(zip.exists())
        // Download and unpacking together use one loader popup.
        assertEquals(1, loaders)

        // each resume checks again: the version file answers, nothing is fetched
        val binds = bound()
        val npcs = screen.getViewModel<NpcViewModel>()
        // Two resume cycles must each finish loading, with no service bound and no new loader.
        repeat(2) { story!!.pause().resume() }
        Play.until { npcs.loading.value?.takeIf { !it } }
        assertEquals(binds, bound())
        assertEquals(1, loaders)

        // a zip fetched but not unpacked is unpacked alone, under one loader
        model.deleteRecursively()
        ZipOutputStream(FileOutputStream(zip)).use { it.putNextEntry(ZipEntry("cached.model.json")); it.write(1) }
        story!!.pause().resume()
        unpacked("cached.model.json")
        // Unpacking the cached zip adds exactly one loader.
        assertEquals(2, loaders)
    }

    @Test
    fun theMusicIsFetchedOnceAndPlaysThenTheNextStoryFindsItUpToDate() {
        story(live2d = false).setup()
        // The single playing player reads the fetched music file.
        assertEquals(Uri.fromFile(music), shadowOf(Play.until { playing().singleOrNull() }).sourceUri)

        val binds = bound()
        val next = Play.open(StoryActivity::class.java, Intent(app, StoryActivity::class.java))
        Play.until { next.findViewById<TextView>(R.id.storyl_bubble_text).text.takeIf { it.isNotEmpty() } }
        // Two new connections, and no third for a download.
        assertEquals(binds + 2, bound()) // its music and sound players, no download
        assertTrue(playing().isNotEmpty())
    }

    @Test
    fun aNewMusicFadesInAsThePlayingOneFadesOut() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // The service is created without an activity, so play is called on it directly.
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        service.play(Music(1, "music", "mu1"))
        Play.until { playing().singleOrNull() }
        service.play(Music(2, "music", "mu2"))
        // both are heard, each at a volume the crossfade set
        Play.until { playing().takeIf { it.size == 2 && it.all { p -> shadowOf(p).leftVolume > 0f } } }
    }

    @Test
    fun aSoundAlreadyOnDiskIsReadyAtOnce() {
        // The path follows the folder type and the id and security: Sound(3, sfx, sd3) maps to
        // sfx/3-sd3.mp3.
        File(app.filesDir, "sfx/3-sd3.mp3").apply { parentFile!!.mkdirs(); writeText("ID3") }
        val sfx = GlobalContext.get().koin.get<SfxManager>()
        sfx.updateSoundResources(Sound(3, type = "sfx", security = "sd3"))
        // With the file already present, the manager is up to date as soon as the update call
        // returns.
        assertEquals(true, sfx.isUpToDate)
    }

    @Test
    fun theSoundSwitchPausesTheStoryMusicAndPlaysItAgain() {
        val screen = story(live2d = false).setup().get()
        Play.until { playing().singleOrNull() }
        screen.findViewById<View>(R.id.master_menu_button).performClick()
        val menu = Play.popup(screen, OptionFragment::class.java).requireView()
        // The settings entry is found by its label among the menu's buttons.
        Play.firstOf(menu, Button::class.java) { it.text == screen.getString(R.string.btn_lbl_menu_settings) }!!.performClick()
        val sound = Play.popup(screen, SettingFragment::class.java).requireView().findViewById<Switch>(R.id.setting_music)

        // Switching sound off leaves no player playing, and switching it on again leaves exactly
        // one.
        sound.performClick()
        Play.until { playing().isEmpty().takeIf { it } }
        sound.performClick()
        Play.until { playing().singleOrNull() }
    }
}
