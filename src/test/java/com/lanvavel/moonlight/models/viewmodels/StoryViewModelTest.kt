/*
 * Walks the story through StoryViewModel against the server. The next helper clears story, runs
 * one request and waits for the new StoryData, whose subtype tells the moment. A DialogScene has
 * dialogs to answer, a Place has moves, and a Null marks an episode end. One test plays the intro
 * and one move in the main story; the other plays on until an episode end names the next episode,
 * then starts it and checks the home data.
 */
package com.lanvavel.moonlight.models.viewmodels

import com.lanvavel.moonlight.models.entities.StoryData
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.Place
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryViewModelTest : ServerTest() {

    private fun StoryViewModel.next(action: StoryViewModel.() -> Unit): StoryData {
        // Clearing first makes await return the answer to action rather than the moment already
        // shown.
        story.value = null
        action()
        return await { story.value }
    }

    @Test
    fun thePlayerTalksThroughTheIntroAndMovesInTheMainStory() {
        signIn()
        val vm = viewModel<StoryViewModel>()
        val first = vm.next { requestStory() } as DialogScene
        val second = vm.next { talk(first.moment.dialogs[0].id) } as DialogScene
        assertTrue(second.moment.scene.id != first.moment.scene.id)
        val end = vm.next { end() } as Null
        // The intro's end names no next episode, unlike the end of a main-story chapter.
        assertEquals(null, end.moment.nextEpisode)

        // After the intro, the main storyline opens on a place with a move
        val place = vm.next { requestStory() } as Place
        val move = place.moment.moves[0]
        val arrived = vm.next { move(move.destinationPlace.id) } as DialogScene
        // Moving leads to a dialog scene set at the destination place.
        assertEquals(move.destinationPlace.id, arrived.moment.scene.place?.id)
    }

    @Test
    fun episodeStartOpensTheNextEpisode() {
        signIn()
        val vm = viewModel<StoryViewModel>()
        var story = vm.next { requestStory() }
        // Play on with the first answer, move or end until the first chapter ends
        repeat(12) {
            story = when {
                // return@repeat leaves story unchanged, so once an end with a next episode is
                // reached, the remaining rounds do nothing.
                story is Null && (story as Null).moment.nextEpisode != null -> return@repeat
                story is DialogScene && (story as DialogScene).moment.dialogs.isNotEmpty() ->
                    vm.next { talk((story as DialogScene).moment.dialogs[0].id) }
                story is Place -> vm.next { move((story as Place).moment.moves[0].destinationPlace.id) }
                else -> vm.next { end() }
            }
        }
        // If twelve steps did not reach an episode end with a next episode, the cast or the !!
        // fails here.
        val next = (story as Null).moment.nextEpisode!!
        val started = vm.next { episodeStart() }
        assertEquals(next.id, started.state?.episode?.id)

        // Cleared so await waits for the answer to this request.
        vm.homeInit.value = null
        vm.requestHomeInit()
        assertEquals(next.id, await { vm.homeInit.value }.state?.episode?.id)
    }
}
