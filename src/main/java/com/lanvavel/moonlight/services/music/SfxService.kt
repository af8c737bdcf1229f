/*
 * Plays one looping sound effect from an mp3 file in the app's files directory through a single
 * MediaPlayer. play loads the file asynchronously, onPrepared starts it through resume, and both
 * resume and setEnabled respect the "sound" preference. The player volume comes from the "volume"
 * preference, scaled by setVolume.
 */
package com.lanvavel.moonlight.services.music

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.models.entities.Sound
import org.koin.android.ext.android.inject
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger

class SfxService : Service(), MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private val mManager: AppManager by inject()

    private fun getSoundsFile(sound: Sound): File {
        return File("$filesDir/${sound.type}", "${sound.id}-${sound.security}.mp3")
    }

    //--- Properties ---
    private val player = MediaPlayer()
    private val sfxBind = SfxBinder()
    //aktuelle Musik
    private var sound: Sound? = null
    //Status
    private var isPaused = true

    init {
        //MediaPlayer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
            player.setAudioAttributes(audioAttributes)
        }
        player.setOnPreparedListener(this)
        player.setOnCompletionListener(this)
        player.setOnErrorListener(this)
        // Looping is set once here, so a loaded sound repeats until it is paused or the service is
        // unbound.
        player.isLooping = true
        // setEnabled sees isPaused true and a stopped player, so it calls resume; sound is still
        // null, so nothing starts yet.
        this.setVolume()
        this.setEnabled()
    }

    val volume: Int
        get() = mManager.getPref("volume", 5) as Int

    val isMusicEnabled: Boolean
        get() = mManager.getPref("sound", true) as Boolean

    override fun onBind(intent: Intent?): IBinder? {
        return sfxBind
    }

    override fun onCompletion(mp: MediaPlayer?) {}

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Returning false reports the error as unhandled, which makes MediaPlayer call
        // onCompletion, and that does nothing here.
        return false
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // The sound starts as soon as it is ready, unless the preference is off.
        this.resume()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        player.stop()
        player.release()
        sound = null
        return super.onUnbind(intent)
    }

    fun play(sound: Sound) {
        // The sound is recorded before loading, so a repeated call with the same security does
        // nothing, unless loading threw.
        if (this.sound?.security != sound.security) {
            this.sound = sound
            player.reset()
            val uri = Uri.fromFile(getSoundsFile(sound))
            try {
                player.setDataSource(this, uri)
                player.prepareAsync()
            } catch (e: Exception) {
                Logger.getGlobal().log(Level.WARNING, e.toString())
                this.sound = null
            }
        }
    }

    fun resume() {
        if (isMusicEnabled) {
            if (sound != null) {
                // Without a loaded sound, only isPaused changes.
                player.start()
            }
            isPaused = false
        }
    }

    fun pause() {
        player.pause()
    }

    /**
     * A playing sound is paused only when the preference is off; a stopped one is resumed only if
     * isPaused is still set.
     */
    fun setEnabled() {
        if (player.isPlaying) {
            if (!isMusicEnabled) {
                this.pause()
                isPaused = true
            }
        } else {
            if (isPaused) {
                this.resume()
            }
        }
    }

    fun setVolume() {
        setVolume(volume)
    }

    fun setVolume(value: Int) {
        // Maps the 0–10 preference scale onto MediaPlayer's 0.0–1.0 range, so the default 5
        // becomes 0.5 on both channels.
        val config = value / 10.0f
        player.setVolume(config, config)
    }

    inner class SfxBinder : Binder() {
        val service: SfxService
            get() = this@SfxService
    }
}
