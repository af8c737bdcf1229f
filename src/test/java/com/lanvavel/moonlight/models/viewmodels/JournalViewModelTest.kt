/*
 * Runs PictureViewModel, EpisodeReportViewModel and ReplayViewModel for a guest who has played the
 * first chapter through playFirstChapter, so illustrations and one replayable chapter exist.
 * ReplayViewModel answers every request through replaySuccess, which is reset between calls so
 * that each await sees only the new answer.
 */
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
        // After only the first chapter has been played, exactly one chapter is offered for replay.
        assertEquals(1, chapters.size)

        val replay = viewModel<ReplayViewModel>()
        replay.startReplay(chapters[0].chapterId)
        assertTrue(await { replay.replaySuccess.value }.success)
        replay.replaySuccess.value = null
        // The server does not know chapter 999, so the answer has success false.
        replay.startReplay(999)
        assertFalse(await { replay.replaySuccess.value }.success)
        replay.replaySuccess.value = null
        replay.restartCurrentStoryline()
        assertTrue(await { replay.replaySuccess.value }.success)
        replay.replaySuccess.value = null
        replay.restartIntro()
        // Restarting the intro is checked through isIntro rather than success.
        assertTrue(await { replay.replaySuccess.value }.isIntro)
    }
}
