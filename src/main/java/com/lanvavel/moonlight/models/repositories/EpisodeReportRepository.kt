/*
 * Wraps the EpisodeReport endpoint so callers fetch episode statistics as a Single. Retrofit
 * builds the endpoint once, in init, from the injected instance.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.EpisodeReport
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.replay.EpisodeReport as EpisodeReportEntity
import io.reactivex.Single
import retrofit2.Retrofit

class EpisodeReportRepository(apiService: Retrofit) {
    private val episodeReportAPI: EpisodeReport

    init {
        this.episodeReportAPI = apiService.create(EpisodeReport::class.java)
    }

    /**
     * Asks for the statistics of all episodes in one call.
     */
    public fun getStatistics(): Single<Response<EpisodeReportEntity>> {
        return episodeReportAPI.getAllEpisodeStatistics();
    }
}
