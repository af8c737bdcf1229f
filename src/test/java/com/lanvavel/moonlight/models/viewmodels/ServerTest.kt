package com.lanvavel.moonlight.models.viewmodels

import android.os.Looper
import androidx.lifecycle.LiveData
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.server.GameServer
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * View model jobs against the game server stand-in: the view models come from the application's
 * Koin graph (appModule) and reach the server through their repositories and ApiService.
 */
abstract class ServerTest {
    protected lateinit var server: GameServer

    @Before
    fun startServer() {
        // Another test run on this machine may hold the port for a while
        val end = System.currentTimeMillis() + 300_000
        while (!::server.isInitialized) {
            try {
                server = GameServer.start(GameServer.DEFAULT_PORT)
            } catch (busy: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw busy
                Thread.sleep(500)
            }
        }
    }

    /** After the subclasses' own clean-up (their screens destroyed), the app's channels forget them too. */
    @After
    fun stopServer() {
        AppHost.forgetScreens()
        server.stop()
        ApiService.publicKey = "anonymous"
        ApiService.privateKey = "anonymous"
        stopKoin()
    }

    protected inline fun <reified T : Any> viewModel(): T = GlobalContext.get().koin.get()

    /** Runs the main looper until [value] gives something, as the screens would observe it. */
    protected fun <T> await(value: () -> T?): T {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        fail("no value from the server")
        throw IllegalStateException()
    }

    protected fun <T> await(liveData: LiveData<T>): T {
        liveData.observeForever { }
        return await { liveData.value }
    }

    /** Plays the intro and the first chapter of the main story, and starts the second. */
    protected fun playFirstChapter() {
        val story = viewModel<StoryViewModel>()
        story.talk(1101)
        story.end()
        story.move(202)
        story.talk(2101)
        story.end()
        story.episodeStart()
        await { story.story.value?.state?.episode?.id?.takeIf { it == 22 } }
    }

    /** Plays as a guest and signs the next requests with the issued keys. */
    protected fun signIn(firstName: String = "Mina", dialogPrice: Int = 30): Session {
        val sessionViewModel = viewModel<SessionViewModel>()
        sessionViewModel.fastRegister(firstName, dialogPrice, "30 - pub")
        val session = await { sessionViewModel.sessionData.value }
        ApiService.publicKey = session.userSession.publicKey
        ApiService.privateKey = session.userSession.privateKey
        return session
    }
}
