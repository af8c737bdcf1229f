package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.Response
import io.reactivex.Single
import retrofit2.http.GET

interface EpisodeReport {
    /**
     * The entity type is fully qualified because this interface has the same simple name.
     */
    @GET("episode-report")
    fun getAllEpisodeStatistics(): Single<Response<com.lanvavel.moonlight.models.entities.replay.EpisodeReport>>
}
