package com.lanvavel.moonlight.managers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.lanvavel.moonlight.AppApplication
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.Error
import com.lanvavel.moonlight.models.entities.ErrorSpecificCode
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.utils.EventWrapper

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.HttpException

object ErrorManager {

  private val specificErrors = mutableMapOf<String, MutableLiveData<EventWrapper<Error>>>()
  private val overridedErrors = mutableSetOf<ErrorSpecificCode>()
  val allErrors = MutableLiveData<EventWrapper<Error>>() // will return all errors

  init {
    for (errorCode in ErrorSpecificCode.values()) {
      this.specificErrors[errorCode.detailedCode] = MutableLiveData()
    }
  }

  // retrieve error code from throwable and avoid code repetition by specific errorCode
  @Throws(IOException::class)
  fun storeError(throwable: Throwable): Error {
    throwable.printStackTrace()
    var message = throwable.localizedMessage ?: ""
    val error: Error = when(throwable) {
      is HttpException -> {
        val responseBody = throwable.response()?.errorBody()
        val errorResponse: Response<*>? = responseBody?.let {
          val converter: Converter<ResponseBody, Response<*>> =
            ApiService.api.responseBodyConverter(Response::class.java, arrayOf())
          converter.convert(it)
        }
        errorResponse?.error ?: Error("0", message)
      }
      is SocketTimeoutException -> {
        message = AppApplication.instance?.getString(R.string.error_timeout) ?: message
        Error("0", message)
      }
      else -> {
        Error("0", message)
      }
    }
    this.specificErrors[error.code]?.postValue(EventWrapper(error))
    // every error reaches allErrors, unless a specific code is overridden at a higher level
    val isOverridden = this.overridedErrors.any { it.detailedCode == error.code }
    if (!isOverridden) this.allErrors.postValue(EventWrapper(error))
    return error
  }

  /**
   * Subscribe to a specific error code to handle them
   * @param owner LifecycleOwner : Lifecycle owner: where subscription happens
   * @param errorSpecificCode ErrorSpecificCode
   * @param observer Observer<Error>
   * @param overrideDefault Boolean : allow to override default all errors
   *  listener (allErrors)
   */
  fun subscribeToErrorType(owner: LifecycleOwner,
                           errorSpecificCode: ErrorSpecificCode,
                           observer: Observer<Error>,
                           overrideDefault: Boolean = false) {
    if (overrideDefault) this.overridedErrors.add(errorSpecificCode)
    this.specificErrors[errorSpecificCode.detailedCode]?.observe(owner, Observer<EventWrapper<Error>>{
      it?.getContentIfNotHandled()?.let { error ->
        observer.onChanged(error)
      }
    })
  }

}
