/*
 * Reaches the storyline's last chapter and its end prompt, against a server started by this class
 * itself, with moonlight.lastChapter set. The property is set only while Play.server() runs and is
 * cleared in finally even if the start fails, so it leaves nothing behind for other classes. The
 * progress up to chapter 2's last talk is sent through StoryRepository before the UI opens, and
 * the test then plays the final answer on screen.
 */
package com.lanvavel.moonlight.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.alert.StorylineEndFragment
import com.lanvavel.moonlight.models.repositories.StoryRepository
import com.lanvavel.moonlight.server.GameServer
import com.lanvavel.moonlight.services.api.ApiService
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The storyline's last chapter, number 10, which the server stand-in releases with -Dmoonlight.lastChapter=true. */
@RunWith(RobolectricTestRunner::class)
class StorylineEndTest {
    companion object {
        private lateinit var server: GameServer

        @BeforeClass @JvmStatic fun startServer() {
            System.setProperty("moonlight.lastChapter", "true")
            try {
                server = Play.server()
            } finally {
                System.clearProperty("moonlight.lastChapter")
            }
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @After
    fun end() = Play.end()

    @Test
    fun chapterTwosEndLeadsToTheLastChapterWhoseEndOffersToStartTheStorylineAgain() {
        Play.guest()
        val played = StoryRepository(ApiService.api)
        // the intro, chapter 1, and chapter 2 to its end
        for (step in listOf(played.talk(1101), played.end(), played.move(202), played.talk(2101), played.end(), played.episodeStart(), played.talk(2201))) step.blockingGet()

        val home = Play.open(HomeActivity::class.java, Play.launch())
        // The wait lasts until the resume button is shown, then it is clicked.
        Play.until { home.findViewById<View>(R.id.resume).takeIf { it.isShown } }.performClick()
        val story = Play.open(StoryActivity::class.java, Play.until { shadowOf(home).nextStartedActivity })
        Play.until { story.findViewById<TextView>(R.id.storyl_bubble_text).text.toString().takeIf { it == "Dawn is coming. Stay with me." } }
        Play.answer(story.findViewById<ViewGroup>(R.id.story_responses_layout), 0)

        // "Yes" starts the storyline again at the castle gate, and the prompt closes
        val prompt = Play.popup(story, StorylineEndFragment::class.java)
        prompt.requireView().findViewById<View>(R.id.storyline_end_yes).performClick()
        Play.until { story.findViewById<TextView>(R.id.story_place_name_layout).text.toString().takeIf { it == "The castle gate" } }
        // After Yes, the prompt is removed from the activity.
        Play.until { prompt.takeIf { !it.isAdded } }
    }
}
