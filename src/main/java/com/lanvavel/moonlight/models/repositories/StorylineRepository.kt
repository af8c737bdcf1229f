package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Storyline
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.StorylineWithNpc
import io.reactivex.Single
import retrofit2.Retrofit

/**
 * The field is named mStory but holds the Storyline endpoint proxy.
 */
class StorylineRepository(apiService: Retrofit) {
    private val mStory: Storyline

    init {
        this.mStory = apiService.create(Storyline::class.java);
    }

    /**
     * Storylines come back with their NPC data attached.
     */
    public fun getStorylines(): Single<ResponseArray<StorylineWithNpc>> {
        return mStory.getStorylines();
    }
}
