/*
 * Retrofit calls that read and advance the player's story: fetch the current state, start or end
 * an episode, move to a place by id or pick a dialog line by id.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.StoryData
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Every call answers the story's new moment (see the StoryData type selector in ApiService).
 */
interface Story {
    /**
     * The only GET; every other call is a POST that changes the story state.
     */
    @GET("story")
    fun getStory(): Single<Response<StoryData>>

    @POST("story/episode-start")
    fun episodeStart(): Single<Response<StoryData>>

    @POST("story/end")
    fun end(): Single<Response<StoryData>>

    @POST("story/move")
    @FormUrlEncoded
    fun move(@Field("placeId") placeId: Int): Single<Response<StoryData>>

    @POST("story/talk")
    @FormUrlEncoded
    fun talk(@Field("dialogId") dialogId: Int): Single<Response<StoryData>>
}
