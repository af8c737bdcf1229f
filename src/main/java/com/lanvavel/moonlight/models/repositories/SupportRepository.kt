/*
 * Submits a support message tied to a question id through the Support endpoint and returns a
 * ResponseEmpty.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Support
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import io.reactivex.Single
import retrofit2.Retrofit

class SupportRepository(apiService: Retrofit) {
    private val mSupport: Support

    init {
        this.mSupport = apiService.create(Support::class.java);
    }

    /**
     * questionId and message pass through unchanged, with no checks on either.
     */
    public fun addQuestion(questionId: Int, message: String): Single<ResponseEmpty> {
        return mSupport.addQuestion(questionId, message);
    }
}
