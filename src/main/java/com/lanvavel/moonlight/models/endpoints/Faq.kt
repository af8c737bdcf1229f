/*
 * Retrofit endpoint that fetches the FAQ entries as a list of FaqData in the array envelope.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.FaqData
import com.lanvavel.moonlight.models.entities.ResponseArray
import io.reactivex.Single
import retrofit2.http.GET

interface Faq {
    @GET("faq")
    fun getFaq(): Single<ResponseArray<FaqData>>
}
