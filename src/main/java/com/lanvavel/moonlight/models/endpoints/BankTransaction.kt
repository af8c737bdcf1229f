/*
 * Declares a Retrofit call that posts a Google Play purchase record to the backend as a
 * form-encoded body. The RxJava Single emits the raw HTTP response, so callers must check the
 * status code and read the body themselves.
 */
package com.lanvavel.moonlight.models.endpoints

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BankTransaction {
    @POST("bank/transaction/notification/googleplay")
    @FormUrlEncoded
    fun notifyTransaction(
            @Field("userId") userId: Int,
            @Field("reference") reference: String?,
            @Field("country") country: String?,
            @Field("amount") amount: String?,
            @Field("currency") currency: String?,
            @Field("transaction") transaction: String?,
            @Field("signedData") signedData: String?,
            @Field("signature") signature: String?
    ): Single<Response<ResponseBody>>
}
