/*
 * Sends a support question through the repository and reports through messageSuccess whether it
 * went through. addQuestion runs the request off the main thread and converts a failure into a
 * ResponseEmpty carrying the error. It then notifies the base-class consumers and posts true only
 * when the response has no error. reset clears the flag back to false.
 */
package com.lanvavel.moonlight.models.viewmodels

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.ResponseLong
import com.lanvavel.moonlight.models.repositories.SupportRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SupportViewModel(private val mRepository: SupportRepository) : ApplicationViewModel()  {
    public val messageSuccess = MutableLiveData<Boolean>()

    public fun addQuestion(questionId: Int, message: String): Unit {
        mRepository.addQuestion(questionId, message).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            // On failure, emit an error response of the expected response type
            when(ResponseEmpty::class){
                ResponseEmpty::class -> ResponseEmpty(error = postError(it), data = null)
                ResponseArray::class -> ResponseArray<Parcelable>(error = postError(it), data = listOf()) as ResponseEmpty
                ResponseLong::class -> ResponseLong(error = postError(it), data = 0L) as ResponseEmpty
                else -> Response<Parcelable>(error = postError(it), data = null) as ResponseEmpty
            }
        }.doOnSubscribe(ApplicationViewModel.DoCustomSubscribeConsumer(this)).doOnError(ApplicationViewModel.DoCustomErrorConsumer(this)).doOnSuccess(
            ApplicationViewModel.DoCustomSuccessConsumer(this)
        ).doOnSuccess(ApplicationViewModel.DoCustomCompleteConsumer(this))
            .doOnSuccess(object : Consumer<ResponseEmpty> {
                @Throws(Exception::class)
                override fun accept(response: ResponseEmpty) {
                    // Success is judged only by the error field; data is not checked.
                    messageSuccess.postValue(response.error == null)
                }
            }).subscribe()
    }

    override public fun reset(): Unit {
        super.reset()
        // setValue updates synchronously and must run on the main thread, unlike the postValue in
        // addQuestion; the base reset runs first, and then the flag is cleared.
        messageSuccess.setValue(false)
    }
}
