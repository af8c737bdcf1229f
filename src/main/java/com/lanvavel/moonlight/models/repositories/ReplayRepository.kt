/*
 * Starts a replay of one episode, or restarts the intro or storyline, through the Replay endpoint.
 * Every call returns a ResponseEmpty.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Replay
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import io.reactivex.Single
import retrofit2.Retrofit

class ReplayRepository(mApiService: Retrofit) {
    private val mReplay: Replay

    init {
        this.mReplay = mApiService.create(Replay::class.java);
    }

    public fun startReplay(episodeId: Int): Single<ResponseEmpty> {
        return mReplay.startReplay(episodeId);
    }

    /**
     * The restart calls take no id, unlike startReplay, which names the episode.
     */
    public fun restartIntro(): Single<ResponseEmpty> {
        return mReplay.restartIntro();
    }

    public fun restartStoryline(): Single<ResponseEmpty> {
        return mReplay.restartStoryline();
    }

}
