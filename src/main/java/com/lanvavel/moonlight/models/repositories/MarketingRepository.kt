/*
 * Exposes three marketing calls from the Marketing endpoint: free levels, doubled levels and ad
 * reward validation. Each call returns a Single with a different response wrapper.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Marketing
import com.lanvavel.moonlight.models.entities.DoubledLevel
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.entities.Marketing as MarketingEntity
import io.reactivex.Single
import retrofit2.Retrofit

class MarketingRepository(mApiService: Retrofit) {
    private val mMarketingApi: Marketing

    init {
        this.mMarketingApi = mApiService.create(Marketing::class.java);
    }

    public fun freeLevel(): Single<ResponseArray<MarketingEntity>> {
        return mMarketingApi.freeLevel();
    }

    /**
     * Unlike the other two calls, the result is not wrapped in a response type.
     */
    public fun getDoubledLevels(): Single<DoubledLevel> {
        return mMarketingApi.getDoubledLevels();
    }

    /**
     * Sends the reward amount as given and returns the server's answer as a ResponseLong.
     */
    public fun validateNewAdReward(amount: Int): Single<ResponseLong> {
        return mMarketingApi.validateNewAdReward(amount);
    }
}
