/*
 * Wraps RxJava Single chains for view models: work runs on a single background scheduler, results
 * arrive on the main thread, failures become typed error responses, and a shared loading flag
 * tracks requests in flight. The inline extension builds the whole chain, while the doCustom
 * methods, consumer factories, nested consumers and companion helpers expose the same steps for
 * chains built by hand. Every path shares loadingIndex, so each increment on subscribe must be
 * matched by one decrement on success or error, or loading stays true.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.managers.NotificationManager
import com.lanvavel.moonlight.models.entities.AbstractResponse
import com.lanvavel.moonlight.models.entities.Error
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException

abstract class ApplicationViewModel : ViewModel() {

    /**
     * Fields
     */
    @PublishedApi
    internal var loadingIndex = 0
        set(loading) {
            // @PublishedApi is what lets the public inline doCustomSubscribe read and write this
            // internal counter.
            if (field <= 0) field = 0 //In single thread

            field = loading
        }

    var error = MutableLiveData<Error>()
    /**
     * Posted true on every subscribe but false only when loadingIndex is back to zero, so
     * overlapping requests keep it true until the last one ends.
     */
    val loading = MutableLiveData<Boolean>()


    /**
     * Create single that deal with subscribe and loading
     */
    inline fun <reified T> Single<T>.doCustomSubscribe(hasLoading: Boolean = true, withSuccess: Boolean = true): Single<T> {
        // subscribeOn moves the source onto the one-thread scheduler; observeOn delivers the steps
        // added below on the main thread.
        var result = this
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())

            //Return on error
            .onErrorReturn {
                // T is reified, so its class picks the fallback; with T = ResponseLong a failure
                // yields ResponseLong(error, 0L) and the chain goes on as a success. postError
                // runs first, so the error LiveData is updated on each failure.
                when {
                    //Typed responses
                    T::class == ResponseEmpty::class -> ResponseEmpty(error = postError(it), data = null) as T
                    T::class == ResponseArray::class -> ResponseArray(error = postError(it), data = emptyList()) as T
                    T::class == ResponseLong::class -> ResponseLong(error = postError(it), data = 0L) as T

                    //Any response data class
                    else -> Response(error = postError(it), data = null) as T
                }
            }

        //Loading manage
        if (hasLoading) {
            // Since onErrorReturn sits above, a failed source normally arrives through
            // doOnSuccess, and doOnError only sees a failure raised while building the fallback.
            // Two requests take the counter 0→1→2; the first to finish drops it to 1 without
            // posting, the second to 0 and posts false.
            result = result
                .doOnSubscribe {
                    //Increment loading
                    loadingIndex++
                    loading.postValue(true)
                }
                .doOnError {
                    //Decrement loading
                    loadingIndex--
                    if (loadingIndex == 0) {
                        loading.postValue(false)
                    }
                }
                .doOnSuccess {
                    //Decrement loading
                    loadingIndex--
                    if (loadingIndex == 0) {
                        loading.postValue(false)
                    }
                }
        }

        //On success ?
        if (withSuccess) {
            // Added after the loading steps, so notifications are stored after the counter drops;
            // fallback responses built on error pass through here too.
            result = result
                .doOnSuccess {
                    //Store notifications if any in response
                    if (it is AbstractResponse<*>) {
                        postSuccess(it)
                    }
                }
        }

        return result
    }

    /**
     * The four steps of doCustomSubscribe, for the chains built by hand: loading up on subscribe,
     * loading down on error and on success, then the meta notifications of the response.
     */
    fun doCustomSubscribe(disposable: Disposable? = null) {
        // The disposable is ignored; this is the only overload with a default, so the no-argument
        // call in the companion resolves here.
        loadingIndex++
        loading.postValue(true)
    }

    fun doCustomError(throwable: Throwable?) {
        loadingIndex--
        if (loadingIndex == 0) {
            loading.postValue(false)
        }
    }

    fun doCustomSuccess(response: Any?) {
        // Success releases loading exactly as an error does.
        doCustomError(null)
    }

    /**
     * Values that are not an AbstractResponse, null included, are skipped.
     */
    fun doCustomComplete(response: Any?) {
        if (response is AbstractResponse<*>) {
            postSuccess(response)
        }
    }

    // As a success step, doCustomSubscribe stores the response's notifications
    fun doCustomSubscribe(response: AbstractResponse<*>) = doCustomComplete(response)

    /**
     * These overloads and the Consumer factories below all forward to the same four methods.
     */
    fun onSubscribeConsumer(disposable: Disposable) = doCustomSubscribe(disposable)
    fun onErrorConsumer(throwable: Throwable) = doCustomError(throwable)
    fun onSuccessConsumer(response: Any) = doCustomSuccess(response)
    fun onFinishConsumer(response: Any) = doCustomComplete(response)

    fun onSubscribeStart(): Consumer<Disposable> = Consumer { doCustomSubscribe(it) }
    fun onErrorConsumer(): Consumer<Throwable> = Consumer { doCustomError(it) }
    fun onSuccessConsumer(): Consumer<Any> = Consumer { doCustomSuccess(it) }
    fun onFinishConsumer(): Consumer<Any> = Consumer { doCustomComplete(it) }

    class DoCustomSubscribeConsumer(private val vm: ApplicationViewModel) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) = vm.doCustomSubscribe(disposable)
    }

    class DoCustomErrorConsumer(private val vm: ApplicationViewModel) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = vm.doCustomError(throwable)
    }

    class DoCustomSuccessConsumer(private val vm: ApplicationViewModel) : Consumer<Any> {
        override fun accept(response: Any) = vm.doCustomSuccess(response)
    }

    class DoCustomCompleteConsumer(private val vm: ApplicationViewModel) : Consumer<Any> {
        override fun accept(response: Any) = vm.doCustomComplete(response)
    }

    companion object {
        fun onSubscribeLoading(vm: ApplicationViewModel) = vm.doCustomSubscribe()
        fun onErrorLoaded(vm: ApplicationViewModel) = vm.doCustomError(null)
        fun onSuccessLoaded(vm: ApplicationViewModel) = vm.doCustomSuccess(null)
        fun onSuccessFinished(vm: ApplicationViewModel, response: Any?) = vm.doCustomComplete(response)
    }

    /**
     * ErrorManager.storeError builds the Error, which is then posted with postValue, so this works
     * off the main thread too.
     */
    @Throws(IOException::class)
    fun postError(throwable: Throwable): Error {
        return ErrorManager.storeError(throwable).also { error.postValue(it) }
    }

    fun postSuccess(response: AbstractResponse<*>) {
        //Store notifications if any in response
        response.meta?.let {
            NotificationManager.storeNotifications(it.notifications)
        }
    }

    /**
     * Reset view model
     */
    @CallSuper
    open fun reset() {
        // Uses value rather than postValue, so reset must run on the main thread; loading and
        // loadingIndex are left as they are.
        error.value = Error()
    }
}
