/*
 * Runs three marketing requests through MarketingRepository and reports each outcome through its
 * own MutableLiveData for the UI to observe. Every request runs on the single Rx scheduler and
 * hands its result to the main thread. A failure is turned into an error response of the expected
 * type. The base view model hooks run before each method posts its own result. Each method
 * subscribes by itself and keeps no handle to the subscription.
 */
package com.lanvavel.moonlight.models.viewmodels

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.models.entities.DoubledLevel
import com.lanvavel.moonlight.models.entities.Marketing
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.repositories.MarketingRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MarketingViewModel(private val mRepository: MarketingRepository) : ApplicationViewModel() {

    /**
     * True after a freeLevel call whose response carries no error, false otherwise.
     */
    val freeLevelSuccess: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds whether the last validateNewAdReward call ended with an error-free response; it is
     * also false for a non-positive amount.
     */
    var validateNewAdRewardSuccess: MutableLiveData<Boolean> = MutableLiveData()
    // The JVM getter is renamed so it does not clash with the getDoubledLevels() request below.
    @get:JvmName("getDoubledLevels_2")
    val doubledLevels : MutableLiveData<List<Int>> = MutableLiveData()

    /**
     * The caller gets no return value and learns the outcome only by observing freeLevelSuccess.
     */
    fun freeLevel() {
        mRepository.freeLevel()
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error -> errorResponse<ResponseArray<Marketing>>(error) }
            .doOnSubscribe { doCustomSubscribe() }
            .doOnError { error -> doCustomError(error) }
            .doOnSuccess(this::doCustomSuccess)
            .doOnSuccess(this::doCustomComplete)
            .doOnSuccess { array ->
                freeLevelSuccess.postValue(array.error == null)
            }
            .doOnError {
                freeLevelSuccess.postValue(false)
            }.subscribe()
    }

    /**
     * Requests the doubled levels list. The response type here is DoubledLevel, so errorResponse
     * needs its own branch for it.
     */
    fun getDoubledLevels() {
        // The list posted here is what doubledLevels holds; a failed request is turned into a
        // response by errorResponse before the success steps run.
        mRepository.getDoubledLevels()
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error -> errorResponse<DoubledLevel>(error) }
            .doOnSubscribe { doCustomSubscribe() }
            .doOnError { error -> doCustomError(error) }
            .doOnSuccess(this::doCustomSuccess)
            .doOnSuccess(this::doCustomComplete)
            .doOnSuccess { rl ->
                doubledLevels.postValue(rl.data)
            }
            .doOnError {
                doubledLevels.postValue(emptyList())
            }.subscribe()
    }

    fun validateNewAdReward(amount : Int){
        // Only positive amounts reach the repository. For example, an amount of 0 or -5 posts
        // false at once, with no request and no base hooks.
        if(amount > 0 ) {
            mRepository.validateNewAdReward(amount)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { error -> errorResponse<ResponseLong>(error) }
                .doOnSubscribe { doCustomSubscribe() }
                .doOnError { error -> doCustomError(error) }
                .doOnSuccess(this::doCustomSuccess)
                .doOnSuccess(this::doCustomComplete)
                .doOnSuccess { rl ->
                    validateNewAdRewardSuccess.postValue(rl.error == null)
                }
                .subscribe()
        }else{
            validateNewAdRewardSuccess.postValue(false)
        }
    }

    // Builds an error response of the expected response type from the reported error.
    private inline fun <reified T : Any> errorResponse(error: Throwable): T {
        return when (T::class) {
            ResponseEmpty::class -> ResponseEmpty(error = postError(error), data = null) as T
            ResponseArray::class -> ResponseArray<Parcelable>(error = postError(error), data = emptyList()) as T
            ResponseLong::class -> ResponseLong(error = postError(error), data = 0L) as T
            // Without this branch a DoubledLevel request would fall to the else branch, and its
            // plain Response would fail the checked cast to the reified T. With the empty list,
            // doubledLevels receives an empty list when the request fails.
            DoubledLevel::class -> DoubledLevel(error = postError(error), data = emptyList()) as T
            else -> Response<Parcelable>(error = postError(error), data = null) as T
        }
    }

}
