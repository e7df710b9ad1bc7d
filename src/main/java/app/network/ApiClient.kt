/*
 * Builds the SDK's shared OkHttpClient and its error and logging helpers; an interceptor reads a
 * system property on each request and, when it is set, redirects the request's scheme, host and
 * port.
 */
package app.network

import android.content.Context
import app.ads.createHttpClient
import elrimex.core.DebugLog
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * The HTTP client of the media, embed and ad APIs. The setting [API_URL_PROPERTY] (a base URL such
 * as http://127.0.0.1:8080) sends every request to that host instead, keeping path and query.
 */
class ApiClient(context: Context) {
    private val client: OkHttpClient = createHttpClient(context).newBuilder().addInterceptor { chain ->
        val target = System.getProperty(API_URL_PROPERTY)?.toHttpUrl() ?: return@addInterceptor chain.proceed(chain.request())
        val url = chain.request().url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }.build()

    fun client(): OkHttpClient = client

    companion object {
        const val API_URL_PROPERTY = "green.video.api.url"
    }
}

/**
 * Its message reads HTTP 404 for status 404.
 */
class HttpException(val statusCode: Int) : Exception("HTTP $statusCode")

class FetchFailure(private val url: String, private val error: Throwable) : () -> String {
    override fun invoke() = "$url GET API ERROR ${error.message}"
}

class TrackingFailure(private val url: String, private val error: Throwable) : () -> String {
    override fun invoke() = "$url GET API ERROR ${error.message}"
}

/**
 * Unknown keys in responses are ignored rather than failing decoding.
 */
private val json = Json { ignoreUnknownKeys = true }

fun json(): Json = json

fun logBody(body: String, code: Int) = DebugLog.log { "GET API SUCCESS $code $body" }
