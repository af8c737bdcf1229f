/*
 * Drives story progress through the Story endpoint: fetching the story, starting an episode,
 * moving to a place, talking in a dialog and ending. Each call returns the updated StoryData.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Story
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.StoryData
import io.reactivex.Single
import retrofit2.Retrofit

class StoryRepository(apiService: Retrofit) {
    private val mStory: Story

    init {
        this.mStory = apiService.create(Story::class.java);
    }

    public fun end(): Single<Response<StoryData>> {
        return mStory.end();
    }

    public fun episodeStart(): Single<Response<StoryData>> {
        return mStory.episodeStart();
    }

    public fun getStory(): Single<Response<StoryData>> {
        return mStory.getStory();
    }

    /**
     * Only the target place id is sent, and the server answers with the new StoryData.
     */
    public fun move(placeId: Int): Single<Response<StoryData>> {
        return mStory.move(placeId);
    }

    public fun talk(dialogId: Int): Single<Response<StoryData>> {
        return mStory.talk(dialogId);
    }

}
