/*
 * Turns each story action into a repository call and publishes the returned StoryData to the UI
 * through LiveData. end, episodeStart, requestStory, move and talk all hand the repository's
 * Single to the shared subscribe helper. That helper runs it off the main thread, converts a
 * failure into an error Response, notifies the base class's subscribe, success and complete
 * consumers, and posts any non-null data to story. requestHomeInit repeats the same pipeline
 * inline so that it can also fill homeInit.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.entities.StoryData
import com.lanvavel.moonlight.models.repositories.StoryRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class StoryViewModel(private val mRepository: StoryRepository) : ApplicationViewModel() {
    /**
     * Latest story state, replaced by every request whose response carries data and left unchanged
     * when data is null, so a failed request keeps the previous value.
     */
    val story = MutableLiveData<StoryData>()
    /**
     * Set only by requestHomeInit, which lets observers react to the first home load apart from
     * later moves and dialogs.
     */
    val homeInit = MutableLiveData<StoryData>()

    private fun subscribe(response: Single<Response<StoryData>>) {
        // Schedulers.single() runs every request on one shared background thread, so calls made
        // back to back execute in order rather than in parallel, and results are then handled on
        // the main thread.
        response.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            // On failure, emit an error response of the expected response type
            when(Response::class){
                // Each branch calls postError with the throwable, so the failure is reported to
                // the base view model as well as being wrapped into a response whose data is null,
                // empty or zero.
                ResponseEmpty::class -> ResponseEmpty(error = postError(it), data = null) as Response<StoryData>
                ResponseArray::class -> ResponseArray<StoryData>(error = postError(it), data = listOf()) as Response<StoryData>
                ResponseLong::class -> ResponseLong(error = postError(it), data = 0L) as Response<StoryData>
                else -> Response<StoryData>(error = postError(it), data = null)
            }
        }.doOnSubscribe(ApplicationViewModel.DoCustomSubscribeConsumer(this)).doOnError(ApplicationViewModel.DoCustomErrorConsumer(this)).doOnSuccess(
            ApplicationViewModel.DoCustomSuccessConsumer(this)
        ).doOnSuccess(ApplicationViewModel.DoCustomCompleteConsumer(this))
            .doOnSuccess(object : Consumer<Response<StoryData>> {
                @Throws(Exception::class)
                override fun accept(response: Response<StoryData>) {
                    if(response.data != null){
                        story.postValue(response.data)
                    }
                }
            }).subscribe()
    }

    public fun end(): Unit {
        subscribe(mRepository.end())
    }

    public fun episodeStart(): Unit {
        subscribe(mRepository.episodeStart())
    }

    public fun requestHomeInit(): Unit {
        mRepository.getStory().subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            // On failure, emit an error response of the expected response type
            when(Response::class){
                ResponseEmpty::class -> ResponseEmpty(error = postError(it), data = null) as Response<StoryData>
                ResponseArray::class -> ResponseArray<StoryData>(error = postError(it), data = listOf()) as Response<StoryData>
                ResponseLong::class -> ResponseLong(error = postError(it), data = 0L) as Response<StoryData>
                else -> Response<StoryData>(error = postError(it), data = null)
            }
        }.doOnSubscribe(ApplicationViewModel.DoCustomSubscribeConsumer(this)).doOnError(ApplicationViewModel.DoCustomErrorConsumer(this)).doOnSuccess(
            ApplicationViewModel.DoCustomSuccessConsumer(this)
        ).doOnSuccess(ApplicationViewModel.DoCustomCompleteConsumer(this))
            .doOnSuccess(object : Consumer<Response<StoryData>> {
                @Throws(Exception::class)
                override fun accept(response: Response<StoryData>) {
                    if(response.data != null){
                        homeInit.postValue(response.data)
                        story.postValue(response.data)
                    }
                }
            }).subscribe()
    }

    public fun requestStory(): Unit {
        subscribe(mRepository.getStory())
    }

    public fun move(placeId: Int): Unit {
        subscribe(mRepository.move(placeId))
    }

    public fun talk(dialogId: Int): Unit {
        subscribe(mRepository.talk(dialogId))
    }
}
