/*
 * Sends account edits (first name, avatar, email, password, deletion) through ProfileRepository
 * and reports each outcome on LiveData. Each request is a Single that runs on the single scheduler
 * and is observed on the main thread. onErrorReturn turns any failure into a ResponseEmpty holding
 * postError's result, so both outcomes reach the doOnSuccess steps. Email, password and delete
 * share the private subscribe helper, which picks its LiveData by SubscribeType. First name and
 * avatar build their own chains because they also post the submitted value.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseInt
import com.lanvavel.moonlight.models.repositories.ProfileRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfileViewModel(private val mRepository: ProfileRepository) : ApplicationViewModel() {

    /**
     * Chooses which of the three flags subscribe writes its result to.
     */
    private enum class SubscribeType {
        EMAIL_TYPE,
        PASSWORD_TYPE,
        DELETE_TYPE,
    }

    var firstnameChangeResponse: MutableLiveData<String> = MutableLiveData()
    var firstnameChangeSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val emailChangeSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val passwordChangeSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val deleteSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var avatarChangeSuccess: MutableLiveData<ResponseInt> = MutableLiveData()

    /**
     * The flag is true only when the response's error is null, and failed requests post to the
     * same flag after onErrorReturn.
     */
    private fun subscribe(response: Single<ResponseEmpty>, type: SubscribeType) {
        response
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ResponseEmpty(error = postError(it)) }
            .doOnSuccess(::doCustomSubscribe)
            .doOnSuccess {
                val success = it.error == null
                when (type) {
                    SubscribeType.EMAIL_TYPE -> emailChangeSuccess.postValue(success)
                    SubscribeType.PASSWORD_TYPE -> passwordChangeSuccess.postValue(success)
                    SubscribeType.DELETE_TYPE -> deleteSuccess.postValue(success)
                }
            }
            .subscribe()
    }

    fun setFirstname(firstname: String) {
        mRepository.putAccount(firstname)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ResponseEmpty(error = postError(it)) }
            .doOnSuccess(::doCustomSubscribe)
            .doOnSuccess {
                // The submitted name is posted whatever the outcome, before the success flag.
                firstnameChangeResponse.postValue(firstname)
                // Every outcome is posted, also one equal to the last, so each change is answered.
                val success = it.error == null
                firstnameChangeSuccess.postValue(success)
            }
            .subscribe()
    }

    /**
     * The requested avatar number is wrapped with the response's meta and error into a
     * ResponseInt, so an observer sees which avatar a result belongs to even when it failed.
     */
    fun editAvatar(avatar: Int) {
        mRepository.editAvatar(avatar)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ResponseEmpty(error = postError(it)) }
            .doOnSuccess(::doCustomSubscribe)
            .doOnSuccess { avatarChangeSuccess.postValue(ResponseInt(it.meta, it.error, avatar)) }
            .subscribe()
    }

    fun editEmail(newEmail: String, password: String?, accessToken: String?) {
        subscribe(mRepository.editEmail(newEmail, password, accessToken), SubscribeType.EMAIL_TYPE)
    }

    fun editPassword(oldPassword: String?, newPassword: String, accessToken: String?) {
        subscribe(mRepository.editPassword(oldPassword, newPassword, accessToken), SubscribeType.PASSWORD_TYPE)
    }

    fun deleteAccount() {
        subscribe(mRepository.deleteAccount(), SubscribeType.DELETE_TYPE)
    }

    override fun reset() {
        super.reset()
        // firstnameChangeSuccess and avatarChangeSuccess become new instances, so observers of the
        // old ones get no later results. The other three keep their instance and are set to false
        // with setValue, which must run on the main thread.
        firstnameChangeSuccess = MutableLiveData()
        emailChangeSuccess.value = false
        passwordChangeSuccess.value = false
        deleteSuccess.value = false
        avatarChangeSuccess = MutableLiveData()
    }

}
