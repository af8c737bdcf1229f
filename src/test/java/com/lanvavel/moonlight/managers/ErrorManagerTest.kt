/*
 * Checks how ErrorManager routes errors. A Retrofit HttpException whose JSON body holds an error
 * code and message becomes an Error. A code subscribed with the override flag goes only to its
 * subscriber. Other codes reach allErrors, the channel for the generic popup, and local exceptions
 * become code "0". ResumedOwner keeps the observers active, and the main looper is idled after
 * each storeError so the values are delivered before the assertions.
 */
package com.lanvavel.moonlight.managers

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.models.entities.Error
import com.lanvavel.moonlight.models.entities.ErrorSpecificCode
import java.net.SocketTimeoutException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

/** A lifecycle owner that stays resumed, for the managers' LiveData. */
class ResumedOwner : LifecycleOwner {
    /**
     * LiveData only delivers to owners that are at least STARTED, so the registry starts in
     * RESUMED to make observers on this owner active at once.
     */
    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    override fun getLifecycle(): Lifecycle = registry
}

@RunWith(RobolectricTestRunner::class)
class ErrorManagerTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Builds the exception a Retrofit call throws for an error status, with a body in the server's
     * envelope of meta, error (code, message) and data. errorCode and message are inserted without
     * escaping, so they must not contain quotes.
     */
    private fun httpError(code: Int, errorCode: String, message: String) = HttpException(
        retrofit2.Response.error<Any>(
            code,
            ResponseBody.create(
                MediaType.parse("application/json"),
                "{\"meta\":null,\"error\":{\"code\":\"$errorCode\",\"message\":\"$message\"},\"data\":null}"
            )
        )
    )

    /**
     * The event is consumed when read, so an error already read by an earlier call is not returned
     * again; this is what lets the overridden case expect null.
     */
    private fun lastGeneric(): Error? = ErrorManager.allErrors.value?.getContentIfNotHandled()

    @Test
    fun errorsReachTheGenericPopupUnlessTheirCodeIsOverridden() {
        val owner = ResumedOwner()
        val walletEmpty = mutableListOf<Error>()
        val dailyReward = mutableListOf<Error>()
        // The trailing true marks WALLET_EMPTY as overridden, so its errors skip the generic
        // channel. DAILY_REWARD_REACHED is subscribed without it and so reaches both.
        ErrorManager.subscribeToErrorType(owner, ErrorSpecificCode.WALLET_EMPTY, Observer { walletEmpty.add(it) }, true)
        ErrorManager.subscribeToErrorType(owner, ErrorSpecificCode.DAILY_REWARD_REACHED, Observer { dailyReward.add(it) })

        // A code no screen handles: the server's error, shown by the generic popup
        ErrorManager.storeError(httpError(400, "400", "Wrong password"))
        // storeError's delivery needs the main looper, so it must be idled before the observers
        // and allErrors hold the new value.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Error("400", "Wrong password"), lastGeneric())

        // An overridden code goes to its own subscriber only
        ErrorManager.storeError(httpError(403, ErrorSpecificCode.WALLET_EMPTY.detailedCode, "Empty"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Error(ErrorSpecificCode.WALLET_EMPTY.detailedCode, "Empty")), walletEmpty)
        assertNull(lastGeneric())

        // A specific code that is not overridden reaches both
        ErrorManager.storeError(httpError(403, ErrorSpecificCode.DAILY_REWARD_REACHED.detailedCode, "Tomorrow"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dailyReward.size)
        assertEquals("Tomorrow", lastGeneric()?.message)

        // A local failure has code "0" and the timeout text
        ErrorManager.storeError(SocketTimeoutException())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Error("0", "The server did not answer in time. Please try again."), lastGeneric())
    }
}
