/*
 * Plays looping background music from mp3 files stored under the app's files directory,
 * crossfading between two MediaPlayer instances when the track changes. play picks whichever
 * player is idle, loads it asynchronously, and onPrepared then either crossfades from the other
 * player or simply starts the new one. indexPlayer records the active player for resume, and
 * isPlayerReleased keeps pending fade callbacks from touching players after onUnbind has released
 * them. Every start is gated by the "sound" preference read through AppManager.
 */
package com.lanvavel.moonlight.services.music

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.models.entities.Music
import org.koin.android.ext.android.inject
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger

class MusicService : Service(), MediaPlayer.OnPreparedListener {
    private val mManager: AppManager by inject()

    /**
     * The path is <filesDir>/<type>/<id>-<security>.mp3, so id 7 with security abc resolves to
     * 7-abc.mp3 inside the folder named after the type.
     */
    private fun getSoundsFile(music: Music): File {
        return File("$filesDir/${music.type}", "${music.id}-${music.security}.mp3")
    }

    private fun initPlayer(player: MediaPlayer) {
        // Audio attributes are only set on API 21 and above; older devices keep the player's
        // default stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()

            player.setAudioAttributes(audioAttributes)
        }
        // Both players share this service as prepared listener, so onPrepared must tell them apart
        // by comparing the MediaPlayer it receives.
        player.setOnPreparedListener(this)
        // Looping stays off while loading; resume switches it on when the player actually starts.
        player.isLooping = false
    }

    /**
     * Every 100 ms the volume rises linearly as MUSIC_VOLUME * elapsed / duration; with duration
     * 5000 the first step gives 10 * 100 / 5000 = 0.2, and the last, after 50 steps, gives 10.
     */
    private fun fadeIn(player: MediaPlayer, duration: Int) {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            private var time = 0.0f
            private var volume = 0.0f
            private val deviceVolume = MUSIC_VOLUME

            override fun run() {
                // resume starts the player chosen by indexPlayer, which is not necessarily the
                // player being faded here.
                if (!isPlayerReleased) {
                    if (!player.isPlaying) resume()
                }
                time += 100.0f
                volume = deviceVolume * time / duration
                if (!isPlayerReleased) {
                    if (player.isPlaying) player.setVolume(volume, volume)
                }
                // Rescheduling stops once elapsed time reaches duration, so the fade ends after
                // duration / 100 steps.
                if (time < duration) handler.postDelayed(this, 100)
            }
        }, 100)
    }

    /**
     * Mirrors fadeIn with time counting down from duration: with 5000 the first step sets 10 *
     * 4900 / 5000 = 9.8, and the step that reaches 0 stops the player.
     */
    private fun fadeOut(player: MediaPlayer, duration: Int) {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            private var time = duration.toFloat()
            private var volume = 0.0f
            private val deviceVolume = MUSIC_VOLUME

            override fun run() {
                if (!isPlayerReleased) {
                    if (!player.isPlaying) resume()
                }
                time -= 100.0f
                volume = deviceVolume * time / duration
                if (!isPlayerReleased) {
                    if (player.isPlaying) player.setVolume(volume, volume)
                }
                if (time > 0) handler.postDelayed(this, 100)
                else {
                    // The released check matters because this callback can fire after onUnbind has
                    // released both players.
                    if (!isPlayerReleased) {
                        player.stop()
                    }
                }
            }
        }, 100)
    }

    //--- Properties ---
    private val player1 = MediaPlayer()
    private val player2 = MediaPlayer()
    private val musicBind = MusicBinder()
    //aktuelle Musik
    private var music: Music? = null
    /**
     * 0 selects player1 and any other value selects player2; play sets it to match the player it
     * just loaded.
     */
    private var indexPlayer: Int = 0
    //Status
    private var isPaused = true
    /**
     * Starts true and is cleared in init once both players are configured, then set again in
     * onUnbind.
     */
    private var isPlayerReleased = true

    init {
        //MediaPlayer einrichten
        initPlayer(player1)
        initPlayer(player2)
        isPlayerReleased = false
        // isPaused starts true, so this calls resume; music is still null, so no player starts,
        // but isPaused becomes false when the preference is on.
        setEnabled()
    }

    private val isMusicEnabled: Boolean
        get() = mManager.getPref("sound", true) as Boolean

    override fun onBind(intent: Intent?): IBinder? {
        return musicBind
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // When music is disabled, the prepared player is left unstarted.
        if (isMusicEnabled) {
            Log.d("MUSIC[$mp]", "Duration : ${mp?.duration}")
            if (mp == player1 && player2.isPlaying) {
                fadeOut(player2, CROSSFADE_DURATION)
                fadeIn(player1, CROSSFADE_DURATION)
            } else if (mp == player2 && player1.isPlaying) {
                fadeOut(player1, CROSSFADE_DURATION)
                fadeIn(player2, CROSSFADE_DURATION)
            } else {
                // With no other player running, the new one starts directly at its current volume
                // without a fade.
                this.resume()
            }
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        this.stop()
        player1.release()
        player2.release()
        // Setting the flag after release stops any fade runnables still queued on the handler from
        // calling the released players.
        isPlayerReleased = true
        return super.onUnbind(intent)
    }

    fun play(music: Music, forcePlay: Boolean = false) {
        //wenn niemals eine Musik abgespielt wurde
        //oder eine Neue angefordert wurde
        //oder das Abspielen Forciert wird
        if (forcePlay || this.music?.security != music.security) {
            this.music = music
            // The idle player is loaded, so a playing player1 keeps sounding until onPrepared
            // fades it out.
            if (player1.isPlaying) {
                play(music, player2)
                indexPlayer = 1
            } else {
                play(music, player1)
                indexPlayer = 0
            }
        }
    }

    fun play(music: Music, player: MediaPlayer) {
        val uri = Uri.fromFile(getSoundsFile(music))
        try {
            // reset returns a reused player to the idle state, where setDataSource is allowed.
            player.reset()
            player.setDataSource(this, uri)
            player.prepareAsync()
        } catch (e: Exception) {
            // Failures are only logged; music and indexPlayer are still updated by the caller.
            Logger.getGlobal().log(Level.WARNING, e.toString())
        }
    }

    fun resume() {
        if (isMusicEnabled) {
            if (music != null) {
                when (indexPlayer) {
                    0 -> {
                        player1.start()
                        player1.isLooping = true
                    }
                    else -> {
                        player2.start()
                        player2.isLooping = true
                    }
                }
            }
            // isPaused is cleared even when no music is loaded yet, as long as the preference is
            // on.
            isPaused = false
        }
    }

    fun pause() {
        if (player1.isPlaying) player1.pause()
        if (player2.isPlaying) player2.pause()
        isPaused = true
    }

    fun stop() {
        if (player1.isPlaying) player1.stop()
        if (player2.isPlaying) player2.stop()
        // Clearing music lets the next play call load even the same security again.
        music = null
    }

    fun setEnabled() {
        // Toggles the state: running music is paused, paused music is resumed, subject to the
        // preference in resume.
        if (!isPaused) {
            this.pause()
        } else {
            this.resume()
        }
    }

    companion object {
        private const val CROSSFADE_DURATION = 5000
        private const val MUSIC_VOLUME = 10
    }

    inner class MusicBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }
}
