package com.lanvavel.moonlight.server

import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.models.repositories.StoryRepository
import com.lanvavel.moonlight.models.repositories.UserRepository
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A guest signs in through the app's SessionRepository and Retrofit client against the running
 * stand-in, then reads the user and the story with the keys it was given.
 */
@RunWith(RobolectricTestRunner::class)
class GameServerTest {

    companion object {
        private lateinit var server: GameServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // waits while another run on this machine holds the port
            server = com.lanvavel.moonlight.activities.Play.server()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @After
    fun forgetKeys() {
        ApiService.deleteKeys(RuntimeEnvironment.getApplication())
        stopKoin()
    }

    @Test
    fun guestSignsInAndReadsUserAndStoryWithItsKeys() {
        val signIn = SessionRepository(ApiService.api).fastSignin("Mina", 30, "30 - pub").blockingGet()
        assertNull(signIn.error)
        val keys = signIn.data!!.userSession
        assertTrue(keys.publicKey.isNotEmpty() && keys.privateKey.isNotEmpty())

        ApiService.publicKey = keys.publicKey
        ApiService.privateKey = keys.privateKey

        val user = UserRepository(ApiService.api).getUser().blockingGet()
        assertNull(user.error)
        assertEquals("Mina", user.data!!.user.firstname)
        assertEquals(signIn.data!!.user.id, user.data!!.user.id)
        assertEquals(300, user.data!!.user.player.getWallet()!!.actionPoints)

        // a new player starts with the intro: a dialog scene with answers
        val story = StoryRepository(ApiService.api).getStory().blockingGet()
        assertNull(story.error)
        val scene = story.data as DialogScene
        assertEquals(1, scene.state!!.episode.storyline!!.id)
        assertTrue(scene.moment.dialogs.isNotEmpty())
    }
}
