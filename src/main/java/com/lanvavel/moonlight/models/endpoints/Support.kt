/*
 * Retrofit call that sends a support message tied to a question id; the server answers only
 * success or error.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.ResponseEmpty
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Support {
    @POST("support/question")
    @FormUrlEncoded
    fun addQuestion(
            @Field("questionId") questionId: Int,
            @Field("message") message: String
    ): Single<ResponseEmpty>
}
