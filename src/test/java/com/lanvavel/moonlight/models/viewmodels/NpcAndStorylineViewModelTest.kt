/*
 * Reads the lists of NPCs and storylines from the server through NpcViewModel and
 * StorylineViewModel. The intro NPCs are read with no sign-in; the rest are read as a signed-in
 * guest.
 */
package com.lanvavel.moonlight.models.viewmodels

import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.models.entities.ResponseArray
import io.reactivex.functions.Consumer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NpcAndStorylineViewModelTest : ServerTest() {

    @Test
    fun introNpcsAreReadWithoutAnAccount() {
        // No signIn: the request goes out with the anonymous keys that ServerTest restores after
        // each test.
        assertTrue(await(viewModel<NpcViewModel>().introNpcs).isNotEmpty())
    }

    @Test
    fun vampiresListTellsTheLockedOnes() {
        signIn()
        val npcs = await(viewModel<NpcViewModel>().npc)
        // Both kinds must be present, so a list that is all locked or all unlocked fails.
        assertTrue(npcs.any { it.locked } && npcs.any { !it.locked })
    }

    @Test
    fun storyNpcsReachTheGivenAction() {
        signIn()
        var npcs: List<Npc>? = null
        // getStoryNPCs hands the response to the consumer instead of a LiveData, so await polls
        // the captured variable.
        viewModel<NpcViewModel>().getStoryNPCs(Consumer<ResponseArray<Npc>> { npcs = it.data })
        assertTrue(await { npcs }.isNotEmpty())
    }

    @Test
    fun storylinesComeWithTheirNpc() {
        signIn()
        val storylines = await(viewModel<StorylineViewModel>().getStorylines())
        assertTrue(storylines.isNotEmpty() && storylines.all { it.name.isNotEmpty() })
    }
}
