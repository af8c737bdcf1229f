/*
 * Exposes the repository's album and picture loads to the UI as LiveData. Each method runs the
 * repository call on the single background scheduler and delivers results on the main thread. Any
 * failure becomes a response whose error is postError's result. The stream is then turned into
 * LiveData and mapped to the response's data, so observers see only the payload.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Transformations

import com.lanvavel.moonlight.models.entities.AlbumPicture
import com.lanvavel.moonlight.models.entities.Pictures
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.repositories.PictureRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every load comes from the injected repository, while postError and the hook consumers come from
 * ApplicationViewModel.
 */
class PictureViewModel(
    private val mRepository: PictureRepository
) : ApplicationViewModel() {
    /**
     * Each call builds a new stream and a new LiveData, so calling again starts a fresh load.
     */
    fun getAlbum(): LiveData<List<AlbumPicture>> {
        // The doOnSuccess hooks run in the order added, so onSuccessConsumer runs before
        // onFinishConsumer. Because onErrorReturn sits above them, a failed load also reaches both
        // as a success.
        val publisher = mRepository.getAlbum()
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                // Replace the failure with an empty response of the expected type carrying the error
                @Suppress("UNCHECKED_CAST")
                when (ResponseArray::class) {
                    // The when subject is the constant ResponseArray::class, so the ResponseArray
                    // branch is taken and a failed load gives an empty list.
                    ResponseEmpty::class -> ResponseEmpty(
                        error = postError(it),
                        data = null
                    )
                    ResponseArray::class -> ResponseArray(
                        error = postError(it),
                        data = emptyList()
                    )
                    ResponseLong::class -> ResponseLong(
                        error = postError(it),
                        data = 0L
                    )
                    else -> Response(
                        error = postError(it),
                        data = null
                    )
                } as ResponseArray<AlbumPicture>
            }
            .doOnSubscribe(::onSubscribeConsumer)
            .doOnError(::onErrorConsumer)
            .doOnSuccess(::onSuccessConsumer)
            .doOnSuccess(::onFinishConsumer)
        // fromPublisher subscribes only while the LiveData has an active observer, so the load
        // starts once something observes it.
        val liveData = LiveDataReactiveStreams.fromPublisher(publisher.toFlowable())
        // Only the list reaches observers, and the response's error is dropped here.
        return Transformations.map(liveData) {
            it.data
        }
    }

    fun getPictures(): LiveData<Pictures> {
        val publisher = mRepository.getPictures()
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                // Replace the failure with an empty response of the expected type carrying the error
                @Suppress("UNCHECKED_CAST")
                when (Response::class) {
                    // Response::class matches none of these three classes, so the else branch runs
                    // and a failed load gives null data.
                    ResponseEmpty::class -> ResponseEmpty(
                        error = postError(it),
                        data = null
                    )
                    ResponseArray::class -> ResponseArray(
                        error = postError(it),
                        data = emptyList()
                    )
                    ResponseLong::class -> ResponseLong(
                        error = postError(it),
                        data = 0L
                    )
                    else -> Response(
                        error = postError(it),
                        data = null
                    )
                } as Response<Pictures>
            }
            .doOnSubscribe(::onSubscribeConsumer)
            .doOnError(::onErrorConsumer)
            .doOnSuccess(::onSuccessConsumer)
            .doOnSuccess(::onFinishConsumer)
        val liveData = LiveDataReactiveStreams.fromPublisher(publisher.toFlowable())
        // After a failure this emits null, so observers must handle a null Pictures.
        return Transformations.map(liveData) {
            it.data
        }
    }
}
