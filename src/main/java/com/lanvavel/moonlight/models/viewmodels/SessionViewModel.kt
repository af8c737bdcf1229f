/*
 * Exposes sign-in, sign-up, email checking, password reset and logout to the UI as LiveData; each
 * public method subscribes once to a repository Single. Every call starts on RxJava's single
 * scheduler and is observed on the Android main thread. onErrorReturn turns any thrown error into
 * a response whose error field holds postError's result, so the success callbacks also run for
 * failures. Those callbacks notify the loading and finish hooks, then publish the session, email
 * check or reset result. Session-returning calls also hand the session's ad-reward view to
 * RemoteConfigService, and reset clears this class's values after the base reset.
 */
package com.lanvavel.moonlight.models.viewmodels

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData

import com.lanvavel.moonlight.models.entities.AdRewardView
import com.lanvavel.moonlight.models.entities.Error
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.services.firebase.RemoteConfigService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The repository comes in through the constructor. onSubscribeLoading, onErrorLoaded,
 * onSuccessLoaded, onSuccessFinished and postError are not defined in this class, and every call
 * passes this view model to them.
 */
class SessionViewModel(private val mRepository: SessionRepository) : ApplicationViewModel() {
    /**
     * Snapshot of the sign-up flow posted to registrationData. checkEmail builds a fresh instance
     * each time, so any field it does not pass, state and previousRegistrationScreen, falls back
     * to these defaults rather than carrying over.
     */
    data class RegistrationData (
        var state: RegistrationState = RegistrationState.UNREGISTERED,
        var processState : Int = RegistrationProcessState.NONE.flag,
        var desiredRegistrationScreen : DesiredRegistrationScreen = DesiredRegistrationScreen.EMAIL,
        var previousRegistrationScreen : DesiredRegistrationScreen = DesiredRegistrationScreen.EMAIL,
        val error: Error? = null,
        val email : String? = null)

    /**
     * Each constant carries an Int flag, but RegistrationData stores the enum itself; only
     * UNREGISTERED, flag 0, exists.
     */
    enum class RegistrationState(val flag : Int){
        UNREGISTERED(0)
    }
    /**
     * The flags are distinct bits (1 and 2) because processState is an Int that checkEmail
     * combines with bitwise or, so several outcomes can be set at once; NONE adds no bit.
     */
    enum class RegistrationProcessState(val flag : Int){
        NONE(0),
        EMAIL_KO(1),
        EMAIL_OK(2)
    }

    /**
     * Used for both desiredRegistrationScreen and previousRegistrationScreen; with a single
     * constant, both always hold EMAIL.
     */
    enum class DesiredRegistrationScreen {
        EMAIL
    }

    /**
     * Latest session. Each login or registration call posts response.data here, which is null when
     * the call failed, and reset clears it.
     */
    var sessionData: MutableLiveData<Session> = MutableLiveData<Session>()
    /**
     * Posted true when the reset request comes back without an error, and false otherwise,
     * including when the request threw.
     */
    var forgottenPasswordSuccess: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Result of the last checkEmail: true only for an error-free response; reset sets it back to
     * false.
     */
    var emailValide: MutableLiveData<Boolean> = MutableLiveData<Boolean>()


    /**
     * Written only by checkEmail and only on failure; each failure reads the stored processState
     * and desiredRegistrationScreen to build the next value.
     */
    var registrationData: MutableLiveData<RegistrationData> = MutableLiveData<RegistrationData>()
    /**
     * The argument is null whenever the response had no session or no marketing block, and it is
     * passed on unchanged.
     */
    private fun updatePubRewardTimer(adRewardView: AdRewardView?){
        RemoteConfigService.updateCountdown(adRewardView)
    }
    /**
     * Asks the repository to validate an email. doOnSubscribe signals loading before the request
     * runs. The success callbacks then run in order: onSuccessLoaded, onSuccessFinished with the
     * response, then the registrationData and emailValide updates.
     */
    fun checkEmail(email: String) {
        // subscribeOn(Schedulers.single()) starts the repository call on RxJava's one shared
        // worker thread, so subscriptions from all methods here queue on that thread; observeOn
        // moves every callback below it to the main thread.
        mRepository
            .checkEmail(email)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (ResponseEmpty::class == ResponseEmpty::class) {
                    // The first test compares ResponseEmpty with itself and is true, so the
                    // fallback handed to the success callbacks is a ResponseEmpty whose error is
                    // postError's result.
                    ResponseEmpty(error = postError(error))
                } else if (ResponseEmpty::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as ResponseEmpty
                } else {
                    if (ResponseEmpty::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as ResponseEmpty
                    else Response<Parcelable>(error = postError(error), data = null) as ResponseEmpty
                }
            }
            .doOnSubscribe { disposable: Disposable? -> onSubscribeLoading(this) }
            .doOnError { dispossable: Throwable -> onErrorLoaded(this) }
            .doOnSuccess { response: ResponseEmpty -> onSuccessLoaded(this) }
            .doOnSuccess { response: ResponseEmpty -> onSuccessFinished(this, response) }
            .doOnSuccess { response ->
                val error = response.error
                // A non-null error, whether it came in the repository's response or was built by
                // onErrorReturn from an exception, marks the email as rejected.
                if (error != null) {
                    // processState ORs EMAIL_KO into the stored flags. With no prior value the
                    // result is 0 or 1 = 1; if the stored flags were EMAIL_OK (2), it becomes 2 or
                    // 1 = 3, so earlier bits survive. The current screen is kept and defaults to
                    // EMAIL.
                    registrationData.postValue(RegistrationData(
                        processState = RegistrationProcessState.EMAIL_KO.flag or (registrationData.value?.processState ?: RegistrationProcessState.NONE.flag),
                        desiredRegistrationScreen = registrationData.value?.desiredRegistrationScreen ?: DesiredRegistrationScreen.EMAIL,
                        error = response.error,
                        email= email
                    ))
                }
                // Posted on both paths after registrationData, so observers see false on failure
                // and true only for an error-free response.
                emailValide.postValue(response.error == null)
            }
            .subscribe()
    }
    /**
     * Creates an account from a first name through the repository's fastSignin; dialogPrice may be
     * null and is passed through as is.
     */
    fun fastRegister(firstName: String, dialogPrice: Int?, playerGroup: String) {
        mRepository
            .fastSignin(firstName, dialogPrice, playerGroup)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (Response::class == ResponseEmpty::class) {
                    // Response is a different class from ResponseEmpty, ResponseArray and
                    // ResponseLong, so each test is false and the final else supplies a Response
                    // with null data and postError's error.
                    ResponseEmpty(error = postError(error)) as Response<Session>
                } else if (Response::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as Response<Session>
                } else {
                    if (Response::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as Response<Session>
                    else Response(error = postError(error), data = null)
                }
            }
            .doOnSubscribe { disposable: Disposable? -> onSubscribeLoading(this) }
            .doOnError { dispossable: Throwable -> onErrorLoaded(this) }
            .doOnSuccess { response: Response<Session> -> onSuccessLoaded(this) }
            .doOnSuccess { response: Response<Session> -> onSuccessFinished(this, response) }
            .doOnSuccess { response ->
                sessionData.postValue(response.data)
                // On a failed call data is null, so sessionData is posted null, replacing any
                // earlier session for observers, and the timer update receives null.
                updatePubRewardTimer(response.data?.getMarketing()?.adRewardView)
            }
            .subscribe()
    }

    /**
     * Same session path as fastRegister, but only onSuccessFinished and the session update are
     * attached. This call never invokes onSubscribeLoading, onErrorLoaded or onSuccessLoaded.
     */
    fun fastRegisterFacebook(
        facebookId: String,
        accessToken: String,
        firstName: String?,
        email: String?,
        dialogPrice: Int?,
        playerGroup: String
    ) {
        mRepository
            .fastRegisterFacebook(facebookId, accessToken, firstName, email, dialogPrice, playerGroup)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (Response::class == ResponseEmpty::class) {
                    ResponseEmpty(error = postError(error)) as Response<Session>
                } else if (Response::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as Response<Session>
                } else {
                    if (Response::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as Response<Session>
                    else Response(error = postError(error), data = null)
                }
            }
            .doOnSuccess { response: Response<Session> -> onSuccessFinished(this, response) }
            .doOnSuccess { response ->
                sessionData.postValue(response.data)
                updatePubRewardTimer(response.data?.getMarketing()?.adRewardView)
            }
            .subscribe()
    }

    /**
     * Completes an account tied to a Facebook id; email may be null and goes to the repository
     * unchanged. Results follow the same session path as login, with all loading hooks attached.
     */
    fun finalizeAccountWithFacebook(email: String?, facebookId: String, accessToken: String) {
        mRepository
            .finalizeAccountWithFacebook(email, facebookId, accessToken)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (Response::class == ResponseEmpty::class) {
                    ResponseEmpty(error = postError(error)) as Response<Session>
                } else if (Response::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as Response<Session>
                } else {
                    if (Response::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as Response<Session>
                    else Response(error = postError(error), data = null)
                }
            }
            .doOnSubscribe { disposable: Disposable? -> onSubscribeLoading(this) }
            .doOnError { dispossable: Throwable -> onErrorLoaded(this) }
            .doOnSuccess { response: Response<Session> -> onSuccessLoaded(this) }
            .doOnSuccess { response: Response<Session> -> onSuccessFinished(this, response) }
            .doOnSuccess { response ->
                sessionData.postValue(response.data)
                updatePubRewardTimer(response.data?.getMarketing()?.adRewardView)
            }
            .subscribe()
    }

    /**
     * Requests a password reset. A thrown error becomes a ResponseEmpty with an error, so
     * forgottenPasswordSuccess receives false rather than keeping its old value.
     */
    fun forgottenPassword(email: String) {
        mRepository
            .forgottenPassword(email)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (ResponseEmpty::class == ResponseEmpty::class) {
                    ResponseEmpty(error = postError(error))
                } else if (ResponseEmpty::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as ResponseEmpty
                } else {
                    if (ResponseEmpty::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as ResponseEmpty
                    else Response<Parcelable>(error = postError(error), data = null) as ResponseEmpty
                }
            }
            .doOnSubscribe { disposable: Disposable? -> onSubscribeLoading(this) }
            .doOnError { dispossable: Throwable -> onErrorLoaded(this) }
            .doOnSuccess { response: ResponseEmpty -> onSuccessLoaded(this) }
            .doOnSuccess { response: ResponseEmpty -> onSuccessFinished(this, response) }
            .doOnSuccess { response -> forgottenPasswordSuccess.postValue(response.error == null) }
            .subscribe()
    }

    /**
     * Email and password login. Hook order per call: onSubscribeLoading on subscribe, then
     * onSuccessLoaded, onSuccessFinished with the response, and finally the session post and
     * reward-timer update.
     */
    fun login(email: String, password: String) {
        mRepository
            .login(email, password)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (Response::class == ResponseEmpty::class) {
                    ResponseEmpty(error = postError(error)) as Response<Session>
                } else if (Response::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as Response<Session>
                } else {
                    if (Response::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as Response<Session>
                    else Response(error = postError(error), data = null)
                }
            }
            .doOnSubscribe { disposable: Disposable? -> onSubscribeLoading(this) }
            .doOnError { dispossable: Throwable -> onErrorLoaded(this) }
            .doOnSuccess { response: Response<Session> -> onSuccessLoaded(this) }
            .doOnSuccess { response: Response<Session> -> onSuccessFinished(this, response) }
            .doOnSuccess { response ->
                sessionData.postValue(response.data)
                updatePubRewardTimer(response.data?.getMarketing()?.adRewardView)
            }
            .subscribe()
    }

    /**
     * Like fastRegisterFacebook, only onSuccessFinished and the session update are attached here.
     */
    fun loginFacebook(facebookId: String, accessToken: String) {
        mRepository
            .loginFacebook(facebookId, accessToken)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (Response::class == ResponseEmpty::class) {
                    ResponseEmpty(error = postError(error)) as Response<Session>
                } else if (Response::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as Response<Session>
                } else {
                    if (Response::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as Response<Session>
                    else Response(error = postError(error), data = null)
                }
            }
            .doOnSuccess { response: Response<Session> -> onSuccessFinished(this, response) }
            .doOnSuccess { response ->
                sessionData.postValue(response.data)
                updatePubRewardTimer(response.data?.getMarketing()?.adRewardView)
            }
            .subscribe()
    }

    /**
     * Only onSuccessFinished sees the result. Neither sessionData nor emailValide changes here;
     * reset is what clears those.
     */
    fun logout() {
        mRepository
            .logout()
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                if (ResponseEmpty::class == ResponseEmpty::class) {
                    ResponseEmpty(error = postError(error))
                } else if (ResponseEmpty::class == ResponseArray::class) {
                    ResponseArray(
                        error = postError(error),
                        data = listOf<Parcelable>()
                    ) as ResponseEmpty
                } else {
                    if (ResponseEmpty::class == ResponseLong::class) ResponseLong(
                        error = postError(error),
                        data = 0L
                    ) as ResponseEmpty
                    else Response<Parcelable>(error = postError(error), data = null) as ResponseEmpty
                }
            }
            .doOnSuccess { response: ResponseEmpty -> onSuccessFinished(this, response) }
            .subscribe()
    }

    /**
     * isFast picks the repository call. False goes to signin and true goes to fastSigninCompleted,
     * and both share the same pipeline and session update.
     */
    fun register(email: String, password: String, isFast: Boolean) {
        if (!isFast) {
            mRepository
                .signin(email, password)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { error: Throwable ->
                    if (Response::class == ResponseEmpty::class) {
                        ResponseEmpty(error = postError(error)) as Response<Session>
                    } else if (Response::class == ResponseArray::class) {
                        ResponseArray(
                            error = postError(error),
                            data = listOf<Parcelable>()
                        ) as Response<Session>
                    } else {
                        if (Response::class == ResponseLong::class) ResponseLong(
                            error = postError(error),
                            data = 0L
                        ) as Response<Session>
                        else Response(error = postError(error), data = null)
                    }
                }
                .doOnSubscribe { disposable: Disposable? -> onSubscribeLoading(this) }
                .doOnError { dispossable: Throwable -> onErrorLoaded(this) }
                .doOnSuccess { response: Response<Session> -> onSuccessLoaded(this) }
                .doOnSuccess { response: Response<Session> -> onSuccessFinished(this, response) }
                .doOnSuccess { response ->
                    sessionData.postValue(response.data)
                    updatePubRewardTimer(response.data?.getMarketing()?.adRewardView)
                }
                .subscribe()
        } else {
            // The pipeline is the same as in the branch above; only the repository method differs.
            mRepository
                .fastSigninCompleted(email, password)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { error: Throwable ->
                    if (Response::class == ResponseEmpty::class) {
                        ResponseEmpty(error = postError(error)) as Response<Session>
                    } else if (Response::class == ResponseArray::class) {
                        ResponseArray(
                            error = postError(error),
                            data = listOf<Parcelable>()
                        ) as Response<Session>
                    } else {
                        if (Response::class == ResponseLong::class) ResponseLong(
                            error = postError(error),
                            data = 0L
                        ) as Response<Session>
                        else Response(error = postError(error), data = null)
                    }
                }
                .doOnSubscribe { disposable: Disposable? -> onSubscribeLoading(this) }
                .doOnError { dispossable: Throwable -> onErrorLoaded(this) }
                .doOnSuccess { response: Response<Session> -> onSuccessLoaded(this) }
                .doOnSuccess { response: Response<Session> -> onSuccessFinished(this, response) }
                .doOnSuccess { response ->
                    sessionData.postValue(response.data)
                    updatePubRewardTimer(response.data?.getMarketing()?.adRewardView)
                }
                .subscribe()
        }
    }

    /**
     * Runs the base reset first, then clears the values this class adds. It uses setValue, not
     * postValue, so LiveData requires reset to run on the main thread, and observers see the new
     * values at once. registrationData and forgottenPasswordSuccess keep their values.
     */
    override fun reset(){
        super.reset()
        sessionData.value = null
        emailValide.value = false
    }
}
