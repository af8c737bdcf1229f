/*
 * Builds the Retrofit client for the bank endpoints under api_url + "bma/v1/". Its interceptor
 * moves each request onto the host of the current bankUrl and adds version, timestamp, storyline
 * and platform headers, with no signature. It also stores the HTTP code of each response in
 * status. The OkHttp builder, not a built client, is kept, so initRetrofit builds a fresh client
 * each time. reload recomputes bankUrl and rebuilds api.
 */
package com.lanvavel.moonlight.services.api

import android.content.Context
import com.lanvavel.moonlight.AppApplication
import com.lanvavel.moonlight.R
import io.gsonfire.GsonFireBuilder
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BankApiService {
    lateinit var api: Retrofit
    /**
     * Holds the code of the latest response that came back, including error codes, and stays 0
     * until the first one; with calls running at once, it shows whichever finished last.
     */
    var status = 0

    private val httpClient: OkHttpClient.Builder

    var bankUrl = ""

    init {
        val ctx = AppApplication.instance!!.applicationContext!!
        bankUrl = ctx.getString(R.string.api_url) + "bma/v1/"

        httpClient = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val timestamp = System.currentTimeMillis()

                    // packageName may be null here; any exception from the lookup gives
                    // "noVersion".
                    val version: String = runCatching {
                        val pm = AppApplication.instance?.applicationContext?.packageManager ?: return@runCatching "noVersion"
                        val packageName = AppApplication.instance?.applicationContext?.packageName

                        pm.getPackageInfo(packageName, 0)?.versionName ?: "noVersion"
                    }.getOrDefault("noVersion")

                    val builder = request.newBuilder()

                    val urlInit = request.url().uri()
                    // Redirect the request to the host of the current bank URL
                    val url = URI(urlInit.scheme, URI(bankUrl).authority, urlInit.path, urlInit.query, urlInit.fragment).toURL()

                    builder.url(url)
                        .header("Content-Type", "application/json; charset=UTF-8")
                        .header("X-Moonlight-Version", "1")
                        .header("X-Lanvavel-Timestamp", timestamp.toString())
                        .header("X-Moonlight-Storyline", "2")
                        .header("X-Amoursucre-Platform", "android-$version")

                    val response = chain.proceed(builder.build())
                    // If proceed throws, this line is not reached and status keeps its previous
                    // value.
                    status = response.code()
                    return response
                }

            })

        // Timeouts must be set before initRetrofit builds the client; settings made later would
        // not reach that client.
        httpClient.readTimeout(10, TimeUnit.SECONDS)
        httpClient.connectTimeout(10, TimeUnit.SECONDS)

        initRetrofit()
    }

    private fun initRetrofit() {
        // A new plain lenient Gson, with no type selectors, is created on every rebuild.
        val gsonParser = GsonFireBuilder()
            .createGsonBuilder()
            .setLenient()
            .create()

        api = Retrofit.Builder().baseUrl(bankUrl)
            .addConverterFactory(GsonConverterFactory.create(gsonParser))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient.build()).build()
    }

    fun reload(ctx: Context) {
        // Uses the same formula as initialisation, so only a change in the context's resources
        // changes the host.
        bankUrl = ctx.getString(R.string.api_url) + "bma/v1/"
        initRetrofit()
    }
}
