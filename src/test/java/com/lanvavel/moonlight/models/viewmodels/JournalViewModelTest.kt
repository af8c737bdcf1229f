package com.lanvavel.moonlight.models.viewmodels

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The journal's view models: pictures, album, chapters to replay and the replays.
 */
@RunWith(RobolectricTestRunner::class)
class JournalViewModelTest : ServerTest() {

    /** Plays the intro and the first chapter of the main story, and starts the second. */
    private fun playFirstChapter() {
        val story = viewModel<StoryViewModel>()
        story.talk(1101)
        story.end()
        story.move(202)
        story.talk(2101)
        story.end()
        story.episodeStart()
        await { story.story.value?.state?.episode?.id?.takeIf { it == 22 } }
    }

    @Test
    fun albumAndPicturesListTheEpisodesIllustrations() {
        signIn()
        playFirstChapter()
        val pictures = viewModel<PictureViewModel>()
        assertTrue(await(pictures.getAlbum()).isNotEmpty())
        assertTrue(await(pictures.getPictures()).pictures.isNotEmpty())
    }

    @Test
    fun aPlayedChapterCanBeReplayedAndTheStorylineRestarted() {
        signIn()
        playFirstChapter()
        val chapters = await(viewModel<EpisodeReportViewModel>().getChaptersForReplay())
        assertEquals(1, chapters.size)

        val replay = viewModel<ReplayViewModel>()
        replay.startReplay(chapters[0].chapterId)
        assertTrue(await { replay.replaySuccess.value }.success)
        replay.replaySuccess.value = null
        replay.startReplay(999)
        assertFalse(await { replay.replaySuccess.value }.success)
        replay.replaySuccess.value = null
        replay.restartCurrentStoryline()
        assertTrue(await { replay.replaySuccess.value }.success)
        replay.replaySuccess.value = null
        replay.restartIntro()
        assertTrue(await { replay.replaySuccess.value }.isIntro)
    }
}
