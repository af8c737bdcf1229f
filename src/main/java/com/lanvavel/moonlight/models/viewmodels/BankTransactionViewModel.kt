/*
 * Sends a finished purchase to the repository and reports the outcome through transactionSuccess
 * as a pair of a success flag and the transaction. On success the purchase token is read back from
 * the form body of the request that was sent and stored on the transaction before posting. Any
 * exception in that step reaches the subscribe error handler, which posts false.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.models.entities.TransactionDetails
import com.lanvavel.moonlight.models.repositories.BankTransactionRepository
import com.lanvavel.moonlight.utils.EventWrapper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlin.Pair
import okhttp3.FormBody
import okhttp3.ResponseBody
import retrofit2.Response

class BankTransactionViewModel(
    private val mRepository: BankTransactionRepository
) : ApplicationViewModel() {

    /**
     * Observable
     */
    val transactionSuccess = MutableLiveData<EventWrapper<Pair<Boolean, TransactionDetails>>>()

    /**
     * Notify transaction
     */
    fun notifyTransaction(transaction: TransactionDetails) {
        mRepository
            .notifyTransaction(
                transaction.userId,
                transaction.reference,
                transaction.country,
                transaction.amount,
                transaction.currency,
                transaction.transaction,
                transaction.signedData,
                transaction.signature
            )
            .doCustomSubscribe<Response<ResponseBody>>(true, true)
            .doOnSuccess {
                // Retrofit sets errorBody only for non-2xx responses, so any HTTP error status
                // counts as failure.
                val success = it.errorBody() == null
                if (!success)
                    transactionSuccess.postValue(EventWrapper(Pair(success, transaction)))
                else {
                    // Takes the form field at index 6 of the sent request, still URL-encoded, and
                    // decodes it as UTF-8; the cast throws if the body is not a FormBody.
                    val url = URLDecoder.decode(
                        (it.raw().request().body() as FormBody).encodedValue(6),
                        StandardCharsets.UTF_8.name()
                    )
                    val jsonObject = Gson().fromJson<JsonObject>(url, JsonObject::class.java)
                    // A missing key gives null and asString then throws, which also ends as a
                    // false result.
                    transaction.token = jsonObject["purchaseToken"].asString
                    transactionSuccess.postValue(EventWrapper(Pair(success, transaction)))
                }
            }
            // A notification that fails on the way (stored by ErrorManager) is a failed transaction.
            .subscribe({}, { transactionSuccess.postValue(EventWrapper(Pair(false, transaction))) })
    }
}
