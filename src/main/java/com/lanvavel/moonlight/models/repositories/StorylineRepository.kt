/*
 * Loads all storylines with their NPC attached, as a ResponseArray of StorylineWithNpc, from the
 * Storyline endpoint proxy built in init.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Storyline
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.StorylineWithNpc
import io.reactivex.Single
import retrofit2.Retrofit

class StorylineRepository(apiService: Retrofit) {
    private val mStoryline: Storyline

    init {
        this.mStoryline = apiService.create(Storyline::class.java);
    }

    /**
     * Takes no filter, so every call requests the full list.
     */
    public fun getStorylines(): Single<ResponseArray<StorylineWithNpc>> {
        return mStoryline.getStorylines();
    }
}
