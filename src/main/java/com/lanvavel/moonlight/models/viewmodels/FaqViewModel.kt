/*
 * Loads FAQ entries from FaqRepository and exposes them to the UI as LiveData holding a plain
 * list. The request runs on the single shared Rx scheduler and delivers its result on the main
 * thread. A failed request is replaced by an error response with an empty list, so observers still
 * get a value. The base view model hooks run when the request is subscribed and when it succeeds.
 */
package com.lanvavel.moonlight.models.viewmodels

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Transformations
import com.lanvavel.moonlight.models.entities.FaqData
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.repositories.FaqRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FaqViewModel(private val mRepository: FaqRepository) : ApplicationViewModel() {
    fun getData(): LiveData<List<FaqData>> {
        // fromPublisher subscribes to the request when the LiveData gets an active observer, so
        // each getData call builds a separate request stream.
        val data = LiveDataReactiveStreams.fromPublisher(
            mRepository.getData()
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { error -> errorResponse<ResponseArray<FaqData>>(error) }
                .doOnSubscribe { doCustomSubscribe() }
                .doOnError { error -> doCustomError(error) }
                .doOnSuccess(this::doCustomSuccess)
                .doOnSuccess(this::doCustomComplete)
                .toFlowable()
        )
        return Transformations.map(data) { array -> array.data }
    }

    // Builds an error response of the expected response type from the reported error.
    private inline fun <reified T : Any> errorResponse(error: Throwable): T {
        // T is reified, so T::class is the erased class. For ResponseArray<FaqData> it matches
        // ResponseArray::class, and on failure the mapped LiveData emits an empty list.
        return when (T::class) {
            ResponseEmpty::class -> ResponseEmpty(error = postError(error), data = null) as T
            ResponseArray::class -> ResponseArray<Parcelable>(error = postError(error), data = emptyList()) as T
            ResponseLong::class -> ResponseLong(error = postError(error), data = 0L) as T
            else -> Response<Parcelable>(error = postError(error), data = null) as T
        }
    }

}
