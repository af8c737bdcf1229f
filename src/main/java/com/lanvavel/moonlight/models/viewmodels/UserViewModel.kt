/*
 * Exposes the current session as LiveData: the repository request runs on the RxJava single
 * scheduler and results arrive on the Android main thread. A failure becomes a response carrying
 * postError's result instead of an error signal, so the success hooks (success, finish and the
 * remote config countdown update from the session's marketing data) run for failures too. The
 * chain is wrapped by LiveDataReactiveStreams and mapped so observers receive only the response's
 * data, which may be null.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Transformations
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.repositories.UserRepository
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Represents a user view model
 */
class UserViewModel(private val mRepository: UserRepository) : ApplicationViewModel() {

  /**
   * Fetch the current user session
   * @return The live session data
   */
  fun getUser(): LiveData<Session> = mRepository.getUser()
      .subscribeOn(Schedulers.single())
      .observeOn(AndroidSchedulers.mainThread())
      .onErrorReturn {
        // Build an error response matching the expected response type
        when {
          // Each branch builds the error response from postError's result plus a default payload;
          // this one leaves the payload null.
          Response::class == ResponseEmpty::class -> ResponseEmpty(error = postError(it), data = null) as Response<Session>
          // The array form uses an empty list as its payload.
          Response::class == ResponseArray::class -> ResponseArray<Session>(error = postError(it), data = emptyList()) as Response<Session>
          // The long form uses zero as its payload.
          Response::class == ResponseLong::class -> ResponseLong(error = postError(it), data = 0L) as Response<Session>
          else -> Response<Session>(error = postError(it), data = null)
        }
      }
      .doOnSubscribe(onSubscribeStart())
      .doOnError(onErrorConsumer())
      .doOnSuccess(onSuccessConsumer())
      .doOnSuccess(onFinishConsumer())
      .doOnSuccess { RemoteConfigService.updateCountdown(it.data?.getMarketing()?.adRewardView) }
      .toFlowable()
      .let { LiveDataReactiveStreams.fromPublisher(it) }
      .let { Transformations.map(it) { response -> response.data } }

}
