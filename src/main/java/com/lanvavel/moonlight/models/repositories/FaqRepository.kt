/*
 * Fetches the FAQ entries as a ResponseArray of FaqData through the Faq endpoint proxy that
 * Retrofit creates in init.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Faq
import com.lanvavel.moonlight.models.entities.FaqData
import com.lanvavel.moonlight.models.entities.ResponseArray
import io.reactivex.Single
import retrofit2.Retrofit

class FaqRepository(apiService: Retrofit) {
    private val mFaq: Faq

    init {
        this.mFaq = apiService.create(Faq::class.java)
    }

    /**
     * Each call asks the endpoint for a new Single.
     */
    public fun getData(): Single<ResponseArray<FaqData>> {
        return mFaq.getFaq();
    }
}
