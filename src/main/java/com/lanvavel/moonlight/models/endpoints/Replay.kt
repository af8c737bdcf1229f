/*
 * Retrofit calls for replaying content: start an episode by its id, or restart the intro or the
 * storyline; each answers only a ResponseEmpty.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.ResponseEmpty
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Replay {
    @POST("replay/start")
    @FormUrlEncoded
    fun startReplay(@Field("episodeId") episodeId: Int): Single<ResponseEmpty>

    @POST("replay/restart-intro")
    fun restartIntro(): Single<ResponseEmpty>

    @POST("replay/restart-storyline")
    fun restartStoryline(): Single<ResponseEmpty>
}
