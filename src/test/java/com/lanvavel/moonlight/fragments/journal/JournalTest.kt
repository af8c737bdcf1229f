/*
 * Drives the journal menu through its views after a guest signs in and plays the first chapter.
 * Most tests begin with journal(), and the replay tests then go through chapterOneChosen before
 * clicking replay. Results are read from the Robolectric shadow's queue of started activities, the
 * latest toast, the static ApiService.storyLine, and a story fetched afresh through
 * StoryViewModel. Each is polled with await because the requests answer asynchronously. The
 * storyline-end test starts StoryActivity itself with an end moment.
 */
package com.lanvavel.moonlight.fragments.journal

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.HomeActivity
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.fragments.alert.StorylineEndFragment
import com.lanvavel.moonlight.fragments.vampire.MenuVampiresFragment
import com.lanvavel.moonlight.models.entities.Episode
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.NullMoment
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.views.ClosableSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.koin.android.viewmodel.ext.android.getViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JournalTest : MenuScreens() {

    /**
     * Chapter 1 is played before Home is launched, so the journal opens on a player who has
     * reached it. The activity is returned with the fragment because later popups are looked up
     * through the activity's fragment manager.
     */
    private fun journal(): Pair<HomeActivity, MenuJournalFragment> {
        signIn()
        playFirstChapter()
        val home = home()
        menu(home, R.string.btn_lbl_menu_journal)
        return home to shown(home, MenuJournalFragment::class.java)
    }

    /** The journal's replay screen, once its list holds the one chapter played and it is chosen and understood. */
    private fun chapterOneChosen(home: HomeActivity, journal: MenuJournalFragment): View {
        journal.requireView().findViewById<View>(R.id.journal_button_replay_chapter).performClick()
        val replay = shown(home, ReplayChapterFragment::class.java).requireView()
        val spinner = replay.findViewById<ClosableSpinner>(R.id.chapter_select)
        // Two entries are awaited and position 1 is selected; the replay test reads that selection
        // back as "Chapter 1", so position 0 is not a chapter.
        await { spinner.adapter?.takeIf { it.count == 2 } }
        spinner.setSelection(1)
        replay.findViewById<View>(R.id.chapter_select_understood).performClick()
        return replay
    }

    /** The story the server serves now, as the story screen asks for it. */
    private fun storyOnServer() = viewModel<StoryViewModel>().let { it.requestStory(); await { it.story.value } }

    /**
     * nextStartedActivity removes the intent it returns, so each started screen is checked once;
     * await retries while the queue is still empty.
     */
    private fun startedStory(home: HomeActivity) =
        assertEquals(StoryActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component?.className)

    @Test
    fun albumShowsUnlockedAndLockedIllustrationsAndOpensAnUnlockedOne() {
        val (home, journal) = journal()
        val list = journal.requireView().findViewById<RecyclerView>(R.id.journal_list)
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so both rows are
        // fetched again until neither is null; only then can the !! not fail.
        val rows = await { (0..1).map { list.findViewHolderForAdapterPosition(it)?.itemView }.takeIf { null !in it } }.map { it!! }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        // chapter 1's picture, reached; chapter 2's, locked, tells the ending it leads to
        assertEquals(listOf("Chapter 1", "Chapter 2"), rows.map { it.text(R.id.journal_illu_name) })
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.journal_illu_lock).visibility })
        assertEquals(home.getString(R.string.positive_end), rows[1].text(R.id.journal_illu_end))

        rows[0].findViewById<View>(R.id.journal_illu_img).performClick()
        val illustration = shown(home, MenuJournalIllustrationFragment::class.java)
        assertEquals(301, illustration.picture?.id)
        val image = illustration.requireView().findViewById<ImageView>(R.id.illu_img)
        // Picasso hands the picture over after a short wait on the paused clock
        repeat(200) { if (image.drawable == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)).also { Thread.sleep(20) } }
        assertNotNull(image.drawable)
    }

    @Test
    fun aChosenChapterIsReplayedAndTheStoryOpensAtIt() {
        val (home, journal) = journal()
        val replay = chapterOneChosen(home, journal)
        assertEquals("Chapter 1", replay.findViewById<ClosableSpinner>(R.id.chapter_select).selectedItem.toString())
        replay.findViewById<Button>(R.id.replay_chapter).performClick()

        // The story screen must open, and the story the server now serves must be on episode 21,
        // the same episode the storyline-end test expects after Yes.
        startedStory(home)
        assertEquals(21, storyOnServer().state?.episode?.id)
    }

    @Test
    fun aChapterTheServerRefusesShowsItsError() {
        val (home, journal) = journal()
        val replay = chapterOneChosen(home, journal)
        // meanwhile the storyline starts over elsewhere: chapter 1 is no longer played
        viewModel<ReplayViewModel>().let { it.restartCurrentStoryline(); await { it.replaySuccess.value } }
        // Clicked only once the restart has answered, so the refusal follows from it: a toast with
        // the server's message and no started screen.
        replay.findViewById<Button>(R.id.replay_chapter).performClick()

        assertEquals("This chapter cannot be replayed yet.", await { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun theIntroIsRestartedOnTheServerAndOpened() {
        val (home, journal) = journal()
        journal.requireView().findViewById<View>(R.id.journal_button_replay_intro).performClick()
        shown(home, ReplayIntroFragment::class.java).requireView().findViewById<View>(R.id.replay_intro_validate).performClick()

        startedStory(home)
        // The intro replay sets the static storyline to "1"; MenuScreens puts it back to "2" after
        // every test.
        assertEquals("1", ApiService.storyLine)
        assertEquals(1, (storyOnServer() as DialogScene).moment.scene.id)
    }

    @Test
    fun atTheStorylineEndNoOpensTheVampiresAndYesRestartsTheStoryline() {
        signIn()
        playFirstChapter()
        viewModel<StoryViewModel>().talk(2201)
        // the story screen receives the end of a storyline whose last chapter is the tenth
        val end = Null(NullMoment(endEpisode = Episode(22, number = 10)), null, null)
        // Built through start(), so its controller is torn down after the test; storyType names
        // the class of the moment passed under story.
        val story = start(StoryActivity::class.java, Intent().putExtra("storyType", Null::class.java.name).putExtra("story", end))
        val prompt = shown(story, StorylineEndFragment::class.java).requireView()

        prompt.findViewById<View>(R.id.storyline_end_no).performClick()
        shown(story, MenuVampiresFragment::class.java)
        prompt.findViewById<View>(R.id.storyline_end_yes).performClick()
        val stories = story.getViewModel<StoryViewModel>().story
        // The story live data is awaited until it holds something other than the Null end, and
        // that story must be on episode 21.
        assertEquals(21, await { stories.value?.takeIf { it !is Null } }.state?.episode?.id)
    }
}
