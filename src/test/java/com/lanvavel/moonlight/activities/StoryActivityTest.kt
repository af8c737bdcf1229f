package com.lanvavel.moonlight.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.server.GameServer
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.views.NpcView
import com.lanvavel.moonlight.views.PlaceHoverView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoryActivityTest {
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

    private fun <V : View> StoryActivity.find(id: Int): V = findViewById(id)

    @Test
    fun aGuestPlaysTheIntroToItsEndThenMovesToAnotherPlace() {
        Play.guest("Mina")
        RuntimeEnvironment.getApplication().getSharedPreferences("moonlight", 0).edit().putBoolean("animation_key", false).commit()
        val story = Play.story()
        val bubble = story.find<TextView>(R.id.storyl_bubble_text)
        val narration = story.find<TextView>(R.id.storyl_narration_text)
        val answers = story.find<ViewGroup>(R.id.story_responses_layout)

        // Vladimir greets the player by name, shown as a static picture; next shows his second bubble
        Play.until { bubble.text.toString().takeIf { it == "Good evening, Mina. Welcome to my castle." } }
        assertNotNull(Play.firstOf(story.find(R.id.story_npcs_layout), NpcView::class.java))
        Play.answer(answers, 0)
        Play.until { bubble.text.toString().takeIf { it == "Tonight you are my guest." } }

        // then the two answers, A. and B.; one leads to the narration, where close ends the intro
        assertEquals("B. ", Play.until { answers.getChildAt(1) }.findViewById<TextView>(R.id.dialog_response_index).text.toString())
        assertEquals("A. ", answers.getChildAt(0).findViewById<TextView>(R.id.dialog_response_index).text.toString())
        Play.answer(answers, 1)
        Play.until { narration.text.toString().takeIf { it == "The music stops. Everyone turns to you." } }
        Play.answer(answers, 0)

        // The guest is asked to finalize the registration, and chapter 1 opens at the castle gate
        Play.until { story.supportFragmentManager.findFragmentByTag(FinalizeRegistrationAlertFragment::class.java.name) }
        Play.until { story.find<TextView>(R.id.story_place_name_layout).text.toString().takeIf { it == "The castle gate" } }

        // A move on the place leads to the library
        val move = Play.until { Play.firstOf(story.find(R.id.story_place_transitions_layout), PlaceHoverView.MoveImageView::class.java) }
        move.performClick()
        Play.until { bubble.text.toString().takeIf { it == "You should not be here." } }
    }
}
