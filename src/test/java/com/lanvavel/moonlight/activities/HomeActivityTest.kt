package com.lanvavel.moonlight.activities

import android.view.View
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.server.GameServer
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    companion object {
        private lateinit var server: GameServer

        @BeforeClass @JvmStatic fun startServer() { server = Play.server() }
        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @After
    fun forget() {
        ApiService.deleteKeys(RuntimeEnvironment.getApplication())
        stopKoin()
    }

    @Test
    fun aReturningGuestSeesTheIntroductionAndPlayOpensTheStory() {
        Play.guest()
        val intent = Play.launch()
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        val home = Play.open(HomeActivity::class.java, intent)
        val chapter = home.findViewById<TextView>(R.id.chapter)
        Play.until { chapter.text.takeIf { it.isNotEmpty() } }
        assertEquals(home.getString(R.string.introduction_title), chapter.text.toString())

        home.findViewById<View>(R.id.resume).performClick()
        val story = shadowOf(home).nextStartedActivity
        assertEquals(StoryActivity::class.java.name, story.component!!.className)
    }
}
