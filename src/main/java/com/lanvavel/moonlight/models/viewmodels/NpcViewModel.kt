package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Transformations

import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.models.entities.PublicNpc
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.repositories.NpcRepository

import io.reactivex.functions.Consumer

/**
 * Each read of introNpcs or npc builds a new LiveData and so a new request stream. Observers
 * should hold one reference rather than reading the property again.
 */
class NpcViewModel(private val mRepository: NpcRepository) : ApplicationViewModel() {

    /**
     * Get the introduction NPCs from the API using this method.
     *
     * @see LiveData
     * @see List
     * @see Npc
     */
    val introNpcs: LiveData<List<Npc>>
        get() = Transformations.map(LiveDataReactiveStreams.fromPublisher(
                mRepository.getIntroNpcs()
                        .doCustomSubscribe()
                        .toFlowable()
        )) { it.data }

    /**
     * Get the NPC asynchronously from the API using this method.
     *
     * @see LiveData
     * @see List
     * @see PublicNpc
     */
    val npc: LiveData<List<PublicNpc>>
        get() = Transformations.map(LiveDataReactiveStreams.fromPublisher(
                mRepository.getNpcs()
                        .doCustomSubscribe()
                        .toFlowable()
        )) { it.data }

    /**
     * Get the NPCs from the story.
     *
     * @param successAction The action to run on success
     */
    fun getStoryNPCs(successAction: Consumer<ResponseArray<Npc>>) {
        // The Disposable from subscribe() is not kept, so nothing here cancels the request once
        // started. successAction runs only on success.
        mRepository.getStoryNPCs()
                .doCustomSubscribe()
                .doOnSuccess(successAction)
                .subscribe()
    }
}
