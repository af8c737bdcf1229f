/*
 * Asks ReplayRepository to replay an episode, restart the intro or restart the current storyline,
 * and reports each result on replaySuccess. All three requests go through subscribe, which runs on
 * the single scheduler, observes on the main thread and maps failures through onErrorReturn to a
 * ResponseEmpty holding postError's result.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.models.entities.ReplayResponse
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.repositories.ReplayRepository
import com.lanvavel.moonlight.services.api.ApiService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReplayViewModel(private val mRepository: ReplayRepository) : ApplicationViewModel() {

    var replaySuccess: MutableLiveData<ReplayResponse> = MutableLiveData()

    fun startReplay(episodeId: Int) {
        subscribe(mRepository.startReplay(episodeId), false)
    }

    fun restartIntro() {
        subscribe(mRepository.restartIntro(), true)
    }

    /**
     * Passes no storyline, so ApiService.storyLine keeps its current value.
     */
    fun restartCurrentStoryline() {
        restartStoryline()
    }

    // Switches the API to the given storyline first, if one is given
    private fun restartStoryline(storyLine: String? = null) {
        if (storyLine != null) {
            ApiService.storyLine = storyLine
        }
        subscribe(mRepository.restartStoryline(), false)
    }

    /**
     * isIntro is true only for restartIntro. It is copied into every ReplayResponse next to the
     * success flag, so observers can tell an intro restart from the other requests.
     */
    private fun subscribe(response: Single<ResponseEmpty>, isIntro: Boolean) {
        response
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ResponseEmpty(error = postError(it)) }
            .doOnSubscribe(::doCustomSubscribe)
            .doOnError(::doCustomError)
            .doOnSuccess(::doCustomSuccess)
            .doOnSuccess(::doCustomSubscribe)
            .doOnSuccess { replaySuccess.postValue(ReplayResponse(it.error == null, isIntro)) }
            .doOnError { replaySuccess.postValue(ReplayResponse(false, isIntro)) }
            .subscribe()
    }

    override fun reset() {
        super.reset()
        // setValue must be called on the main thread.
        replaySuccess.value = null
    }

}
