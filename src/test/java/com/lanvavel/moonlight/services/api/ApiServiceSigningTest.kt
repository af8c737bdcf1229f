/*
 * Checks how ApiService signs requests. Each endpoint is built from ApiService.api with one more
 * interceptor added to its client after the existing ones. That interceptor records the request
 * and answers 200 with "{}" without calling proceed, so the recorded request is the one that would
 * be sent. The test sets the shared keys, sends a POST and a GET, and recomputes each expected
 * signature from the recorded headers.
 */
package com.lanvavel.moonlight.services.api

import com.lanvavel.moonlight.models.endpoints.Marketing
import com.lanvavel.moonlight.models.endpoints.User
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The request signing of ApiService's interceptor: the requests go through ApiService.api, and
 * the last interceptor of the chain keeps the request as the server would receive it.
 */
@RunWith(RobolectricTestRunner::class)
class ApiServiceSigningTest {
    /**
     * Recorded requests in the order they were sent: index 0 is the POST and index 1 the GET.
     */
    private val sent = mutableListOf<Request>()

    @After
    fun tearDown() {
        // ApiService holds the keys as shared state, so a changed key would carry into the next
        // test unless it is put back here.
        ApiService.publicKey = "anonymous"
        ApiService.privateKey = "anonymous"
        stopKoin()
    }

    /**
     * The copied client keeps the existing interceptors and appends the recording one last, so it
     * sees every header they add.
     */
    private fun <T> endpoint(type: Class<T>): T {
        val client = (ApiService.api.callFactory() as OkHttpClient).newBuilder()
            .addInterceptor { chain ->
                sent.add(chain.request())
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build()
            }
            .build()
        return ApiService.api.newBuilder().client(client).build().create(type)
    }

    /**
     * Lowercase hex of the HMAC-SHA1 of input under key, both taken as default-charset bytes;
     * "%02x" gives two digits per byte, so the 20-byte MAC becomes 40 characters.
     */
    private fun hmacSha1(input: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        return mac.doFinal(input.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    @Test
    fun signsKeyMethodUrlBodyAndTimestampWithThePrivateKey() {
        ApiService.publicKey = "public-1"
        ApiService.privateKey = "private-1"

        endpoint(Marketing::class.java).validateNewAdReward(60).blockingGet()
        endpoint(User::class.java).getUser().blockingGet()

        val post = sent[0]
        // The timestamp is read back from the request itself because the test cannot know the
        // instant the interceptor stamped.
        val timestamp = post.header("X-Lanvavel-Timestamp")!!
        assertEquals("public-1", post.header("X-Lanvavel-Application"))
        assertEquals("http://127.0.0.1:8089/v2/marketing/ad-reward", post.url().toString())
        // The form body is written into an okio Buffer to read it as text.
        val body = Buffer().also { post.body()!!.writeTo(it) }.readUtf8()
        assertEquals("amount=60", body)
        // The signed input joins public key, method, full URL, body and timestamp with "+".
        assertEquals(
            hmacSha1("public-1+POST+http://127.0.0.1:8089/v2/marketing/ad-reward+amount=60+$timestamp", "private-1"),
            post.header("X-Lanvavel-Signature")
        )

        // A read has no body in the signed input
        val get = sent[1]
        // Without a body the signed input has four fields, so the timestamp follows the URL
        // directly.
        assertEquals(
            hmacSha1("public-1+GET+http://127.0.0.1:8089/v2/user+${get.header("X-Lanvavel-Timestamp")}", "private-1"),
            get.header("X-Lanvavel-Signature")
        )
    }
}
