/*
 * Declares Retrofit calls for promotional features, each returning an RxJava Single that emits the
 * parsed reply.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.DoubledLevel
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseLong
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface Marketing {
    /**
     * Sends no body; the entity type is fully qualified because this interface's own name shadows
     * it.
     */
    @POST("marketing/free-level")
    fun freeLevel(): Single<ResponseArray<com.lanvavel.moonlight.models.entities.Marketing>>

    @GET("marketing/bank/doubled-levels")
    fun getDoubledLevels(): Single<DoubledLevel>

    /**
     * Posts the reward amount as a form field and emits the server's ResponseLong reply.
     */
    @POST("marketing/ad-reward")
    @FormUrlEncoded
    fun validateNewAdReward(@Field("amount") amount: Int): Single<ResponseLong>
}
