/*
 * Retrofit calls that attach or detach a Facebook identity on the current account; both answer the
 * updated Session inside the single-value envelope.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.Session
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FacebookApi {
    @POST("facebook/link")
    @FormUrlEncoded
    fun link(
            @Field("facebookId") facebookId: String,
            @Field("accessToken") accessToken: String
    ): Single<Response<Session>>

    @POST("facebook/unlink")
    fun unlink(): Single<Response<Session>>
}
