/*
 * Plays whole story flows in Robolectric against the game server that PlayTest starts. The flows
 * are a guest playing the intro into chapter 1, two view units drawing their images, a returning
 * player reaching the next chapter, and a registered player disconnecting. The UI is driven with
 * the Play helpers: guest, story, open, launch, answer, popup, and until, which polls until its
 * block returns non-null. Server-side progress is sometimes advanced beforehand by calling
 * StoryRepository directly with blockingGet, so the screens open already at a later point.
 * Preferences and ShadowMediaPlayer hooks are set before the story opens, because the activity
 * reads them as it starts.
 */
package com.lanvavel.moonlight.activities

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.alert.NewChapterAlertFragment
import com.lanvavel.moonlight.fragments.alert.RatingAlertFragment
import com.lanvavel.moonlight.fragments.alert.WaitNextChapterAlertFragment
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.models.repositories.StoryRepository
import com.lanvavel.moonlight.models.repositories.UserRepository
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.views.GlorifiedGIFView
import com.lanvavel.moonlight.views.NpcView
import com.lanvavel.moonlight.views.PlaceHoverView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoryActivityTest : PlayTest() {
    /**
     * The view type comes from the type argument at the call site, so lookups need no cast.
     */
    private fun <V : View> StoryActivity.find(id: Int): V = findViewById(id)

    @Test
    fun aGuestPlaysTheIntroToItsEndThenMovesToAnotherPlace() {
        val app = RuntimeEnvironment.getApplication()
        val players = mutableListOf<MediaPlayer>()
        // Every data source reports a 60 000 ms duration so players can prepare, and each created
        // player is collected so the test can later pick out the one playing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        Play.guest("Mina")
        // Turns off the Live2D animation before the story opens; commit writes synchronously, so
        // the activity reads the new value.
        app.getSharedPreferences("moonlight", 0).edit().putBoolean("animation_key", false).commit()
        val story = Play.story()
        val bubble = story.find<TextView>(R.id.storyl_bubble_text)
        val narration = story.find<TextView>(R.id.storyl_narration_text)
        val answers = story.find<ViewGroup>(R.id.story_responses_layout)

        // Vladimir greets the player by name, shown as a static picture; next shows his second bubble
        Play.until { bubble.text.toString().takeIf { it == "Good evening, Mina. Welcome to my castle." } }
        // The layer is the parent of the first NpcView found under the NPC layout.
        val npcs = Play.firstOf(story.find(R.id.story_npcs_layout), NpcView::class.java)!!.parent as View
        // on a layer that covers the place's 978:660 area, as the background does
        assertEquals(978f / 660, npcs.width.toFloat() / npcs.height, 0.01f)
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
        // where chapter 1's music, fetched for it, plays
        val music = File(app.filesDir, "music/2-mu2.mp3")
        // singleOrNull requires exactly one player to be playing. Its source must be the file
        // under music/, and that file must be non-empty, which shows it was fetched.
        Play.until { players.singleOrNull { it.isPlaying }?.takeIf { shadowOf(it).sourceUri == Uri.fromFile(music) && music.length() > 0 } }

        // A move on the place leads to the library
        val transitions = story.find<View>(R.id.story_place_transitions_layout)
        val move = Play.until { Play.firstOf(transitions, PlaceHoverView.MoveImageView::class.java) }
        // pressed, it shows the place's name, which a tap on the background hides
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        val name = Play.firstOf(transitions, TextView::class.java) { it.text == "The library" }!!
        assertEquals(View.VISIBLE, name.visibility)
        // A down and an up on the transitions container, rather than on the move image, hides the
        // name again.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) transitions.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        assertEquals(View.GONE, name.visibility)
        move.performClick()
        Play.until { bubble.text.toString().takeIf { it == "You should not be here." } }
        // where the narration's italic is gone
        assertEquals(Typeface.NORMAL, narration.typeface.style)
    }

    @Test
    fun aStillOneFrameSheetAndAnNpcAddedWithoutItsParentShowTheirImage() {
        val app = RuntimeEnvironment.getApplication()
        // isAnimated is shared static state, so it is restored in finally for the tests that run
        // after this one.
        val animated = GlorifiedGIFView.isAnimated
        GlorifiedGIFView.isAnimated = false
        try {
            val rose = Robolectric.buildAttributeSet().addAttribute(R.attr.refKey, "rose").addAttribute(R.attr.sprites_src, "@drawable/loading_rose").build()
            // With animation off, a one-frame sprite sheet gives a plain BitmapDrawable
            // background.
            assertTrue(GlorifiedGIFView(app, rose).background is BitmapDrawable)
        } finally {
            GlorifiedGIFView.isAnimated = animated
        }
        // The NpcView gets an id and is added to a ConstraintLayout that is itself attached to
        // nothing.
        val npc = NpcView(app).apply { id = 7 }
        ConstraintLayout(app).addView(npc)
        npc.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Setting a bitmap makes the NPC visible even without an attached parent.
        assertEquals(View.VISIBLE, npc.visibility)
    }

    @Test
    fun aReturningPlayerContinuesFromHomeToTheNextEpisodeThenWaitsForTheNextChapter() {
        Play.guest()
        val played = StoryRepository(ApiService.api)
        // the intro, then chapter 1 to its end
        for (step in listOf(played.talk(1101), played.end(), played.move(202), played.talk(2101), played.end())) step.blockingGet()

        val home = Play.open(HomeActivity::class.java, Play.launch())
        val chapter = home.findViewById<TextView>(R.id.chapter)
        // Home shows chapter 1 as the one in progress.
        Play.until { chapter.text.toString().takeIf { it == home.getString(R.string.chapter_title, 1) } }
        home.findViewById<View>(R.id.resume).performClick()
        // The intent that the resume click started opens the story.
        val story = Play.open(StoryActivity::class.java, shadowOf(home).nextStartedActivity)

        // the episode's end asks for a rating and opens chapter 2 under its banner
        Play.popup(story, RatingAlertFragment::class.java)
        // The chapter banner follows the rating prompt and names chapter 2.
        val banner = Play.popup(story, NewChapterAlertFragment::class.java).requireView()
        assertEquals(story.getString(R.string.chapter_title, 2), banner.findViewById<TextView>(R.id.notification_message).text.toString())
        Play.until { story.find<TextView>(R.id.storyl_bubble_text).text.toString().takeIf { it == "You came back." } }

        // chapter 2 is the last one out: its end waits for the next chapter
        Play.answer(story.find(R.id.story_responses_layout), 0)
        Play.popup(story, WaitNextChapterAlertFragment::class.java)
    }

    @Test
    fun aRegisteredPlayerDisconnectsFromTheStoryBackToLogin() {
        // Keeps the guest's keys so they can be tried again after the disconnect.
        val keys = Play.guest().userSession
        SessionRepository(ApiService.api).fastSigninCompleted("mina@example.com", "secret1").blockingGet()
        val story = Play.story()
        story.find<View>(R.id.master_menu_button).performClick()
        Play.popup(story, OptionFragment::class.java).requireView().findViewById<View>(R.id.disconnect_button).performClick()

        // The disconnect starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, Play.until { shadowOf(story).nextStartedActivity }.component!!.className)
        // On the client, the keys are reset to anonymous and removed from the preferences.
        assertEquals("anonymous", ApiService.publicKey)
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("moonlight", 0).contains(Config.publicKey))
        // the server has ended the session: its keys are refused
        ApiService.publicKey = keys.publicKey
        ApiService.privateKey = keys.privateKey
        // The old keys are put back, and a user request made with them must fail with an
        // HttpException.
        assertTrue(runCatching { UserRepository(ApiService.api).getUser().blockingGet() }.exceptionOrNull() is HttpException)
    }
}
