/*
 * Exposes the storyline list as LiveData built from a repository Single. getStorylines wraps the
 * request in the same background-then-main-thread pipeline, with error conversion and base-class
 * consumers, turns it into a Flowable and maps each response to its list.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.entities.StorylineWithNpc
import com.lanvavel.moonlight.models.repositories.StorylineRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StorylineViewModel(private val mRepository: StorylineRepository) : ApplicationViewModel() {
    public val storyline = MutableLiveData<StorylineWithNpc>()

    /**
     * Each call builds a new LiveData with its own subscription, so observers should keep the
     * returned instance instead of calling this repeatedly.
     */
    public fun getStorylines(): LiveData<List<StorylineWithNpc>> {
        // fromPublisher subscribes only while the LiveData has active observers, and it takes a
        // Publisher, which is why the Single is converted with toFlowable.
        val data = LiveDataReactiveStreams.fromPublisher(
            mRepository.getStorylines().subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
                // On failure, emit an error response of the expected response type
                when(ResponseArray::class){
                    ResponseEmpty::class -> ResponseEmpty(error = postError(it), data = null) as ResponseArray<StorylineWithNpc>
                    ResponseArray::class -> ResponseArray<StorylineWithNpc>(error = postError(it), data = listOf())
                    ResponseLong::class -> ResponseLong(error = postError(it), data = 0L) as ResponseArray<StorylineWithNpc>
                    else -> Response<StorylineWithNpc>(error = postError(it), data = null) as ResponseArray<StorylineWithNpc>
                }
            }.doOnSubscribe(ApplicationViewModel.DoCustomSubscribeConsumer(this)).doOnError(ApplicationViewModel.DoCustomErrorConsumer(this)).doOnSuccess(
                ApplicationViewModel.DoCustomSuccessConsumer(this)
            ).doOnSuccess(ApplicationViewModel.DoCustomCompleteConsumer(this)).toFlowable()
        )
        // The subject matches the ResponseArray branch, so on failure observers receive an empty
        // list rather than null, while the error itself goes through postError.
        return Transformations.map(data) {
            it.data
        }
    }
}
