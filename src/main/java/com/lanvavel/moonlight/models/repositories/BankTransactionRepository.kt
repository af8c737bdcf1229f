/*
 * Forwards a bank transaction notice to the BankTransaction endpoint, which Retrofit builds from
 * the injected instance. The Single carries the raw HTTP response with an untyped body.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.BankTransaction
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit

class BankTransactionRepository(apiService: Retrofit) {
    private val mBankTransaction: BankTransaction;

    init {
        this.mBankTransaction = apiService.create(BankTransaction::class.java);
    }

    /**
     * All eight values pass through in the same order. The signed data and its signature must
     * arrive already prepared.
     */
    public fun notifyTransaction(
        userId: Int,
        reference: String,
        country: String,
        amount: String,
        currency: String,
        transaction: String,
        signedData: String,
        signature: String
    ): Single<Response<ResponseBody>> {
        return this.mBankTransaction.notifyTransaction(
            userId,
            reference,
            country,
            amount,
            currency,
            transaction,
            signedData,
            signature
        );
    }
}
