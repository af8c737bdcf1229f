/*
 * Builds the Retrofit client for the main API. It is set up once, on first access. Its OkHttp
 * interceptor moves every request onto the host of the current apiUrl and signs it with HMAC-SHA1
 * using publicKey and privateKey. Its Gson parser picks a StoryData subtype from each JSON
 * object's "type" field. The interceptor reads apiUrl and both keys on each request, so changing
 * them affects later calls without rebuilding the client. reloadService refreshes the URLs from
 * resources and replaces api.
 */
package com.lanvavel.moonlight.services.api

import android.content.Context
import com.lanvavel.moonlight.AppApplication
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.StoryData
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.NullMoment
import com.lanvavel.moonlight.models.entities.moments.Place
import com.lanvavel.moonlight.utils.Signature
import com.google.gson.Gson
import io.gsonfire.GsonFireBuilder
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {
    /**
     * Both keys start as "anonymous", and deleteKeys resets them to that value; whatever they hold
     * when a request is sent decides its signature.
     */
    var publicKey = "anonymous"
    var privateKey = "anonymous"
    var storyLine = "2"

    lateinit var api: Retrofit

    private val httpClient: OkHttpClient
    private val gsonParser: Gson

    private var apiUrl = ""

    var assetUrl = ""
    var cguUrl = ""
    var faqUrl = ""

    private var bankUrl = ""

    init {
        // AppApplication.instance must exist before this object is first touched, or the !! throws
        // during initialisation.
        apiUrl = ("${AppApplication.instance!!.applicationContext!!.getString(R.string.api_url)}v2/")

        httpClient = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val timestamp = System.currentTimeMillis()

                    var body: String? = null
                    // Only a body with positive length is copied into a buffer and read as UTF-8
                    // for signing; an empty body or one of unknown length (-1) is left out of the
                    // signed text.
                    if (request.body() != null && request.body()!!.contentLength() > 0 && request.method() !== "GET") {
                        val buffer = Buffer()
                        request.body()!!.writeTo(buffer)
                        body = buffer.readUtf8()
                    }

                    // Any failure while looking up the package info falls back to "noVersion".
                    val version: String = runCatching {
                        val pm = AppApplication.instance?.applicationContext?.packageManager ?: return@runCatching "noVersion"
                        val packageName = AppApplication.instance?.applicationContext?.packageName ?: "noVersion"

                        pm.getPackageInfo(packageName, 0)?.versionName ?: "noVersion"
                    }.getOrDefault("noVersion")

                    val builder = request.newBuilder()

                    val urlInit = request.url().uri()

                    // Redirect the request to the host of the current API URL
                    val url = URI(urlInit.scheme, URI(apiUrl).authority, urlInit.path, urlInit.query, urlInit.fragment).toURL()

                    builder.url(url)

                    // Signed content: key, method, url, optional body and timestamp joined by '+'
                    val input = StringBuilder()
                        .append(publicKey).append('+')
                        .append(request.method()).append('+')
                        .append(url).append('+')
                        .append(if (body != null) "$body+" else "")
                        .append(timestamp)
                        .toString()

                    // The signature covers the rewritten URL; for a GET at timestamp 1000 with
                    // anonymous keys the signed text is "anonymous+GET+<url>+1000", and a POST
                    // with body {"a":1} gives "anonymous+POST+<url>+{"a":1}+1000".
                    builder.header("X-Lanvavel-Application", publicKey)
                        .header("X-Lanvavel-Signature", Signature.HMACSHA1(input, privateKey))
                        .header("Content-Type", "application/json; charset=UTF-8")
                        .header("X-Moonlight-Version", "1")
                        .header("X-Lanvavel-Timestamp", timestamp.toString())
                        .header("X-Moonlight-Storyline", "2")
                        .header("X-Amoursucre-Platform", "android-$version")

                    return chain.proceed(builder.build())
                }

            }).readTimeout(Config.REQUEST_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(Config.REQUEST_TIMEOUT, TimeUnit.SECONDS).build()

        // For each object parsed as StoryData, the selector reads its "type" string and returns
        // the concrete class to build; an unknown or missing type keeps the base StoryData.
        gsonParser = GsonFireBuilder()
            .registerTypeSelector(StoryData::class.java) { element ->
                when (element?.asJsonObject?.get("type")?.asString) {
                    DialogScene::class.java.simpleName -> DialogScene::class.java
                    // The NullMoment name is mapped to the Null class, not to NullMoment.
                    NullMoment::class.java.simpleName -> Null::class.java
                    Place::class.java.simpleName -> Place::class.java

                    else -> StoryData::class.java
                }
            }
            .createGsonBuilder()
            .setLenient()
            .create()

        initRetrofit()
    }

    private fun initRetrofit() {
        // Each call replaces api with a new Retrofit; service interfaces created from an earlier
        // instance keep that instance.
        api = Retrofit.Builder()
            .baseUrl(apiUrl)
            .addConverterFactory(GsonConverterFactory.create(gsonParser))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient).build()
    }

    /**
     * Recomputes every URL from the current context's resources, so a context with other resources
     * gives other hosts.
     */
    private fun updateUrlLocales(ctx: Context) = with(ctx) {
        apiUrl = (getString(R.string.api_url) + "v2/")
        assetUrl = getString(R.string.asset_url)
        cguUrl = getString(R.string.lanvavel_url) + "legal/conditions"

        bankUrl = (getString(R.string.api_url) + "bma/v1/")

        faqUrl = "${getString(R.string.web_url)}faq"
    }

    fun deleteKeys(ctx: Context) {
        publicKey = "anonymous"
        privateKey = "anonymous"

        // In-memory keys reset at once, while apply writes the preference removal in the
        // background.
        ctx.getSharedPreferences("moonlight", Context.MODE_PRIVATE)
            .edit().remove(Config.publicKey).remove(Config.privateKey).apply()
    }

    fun reloadService(ctx: Context) {
        // URLs are refreshed first so the rebuilt Retrofit takes the new apiUrl as its base URL.
        updateUrlLocales(ctx)
        initRetrofit()
    }
}
