/*
 * Fetches the list of ad tag entries for one uuid from the ad service and returns it as a Result.
 * The uuid and each params entry are added to the request URL. The response body is read and
 * decoded into a list of AdTagInfo.
 */
package app.remote

import app.ads.suspendCall
import elrimex.core.DebugLog
import app.network.ApiClient
import app.network.FetchFailure
import app.network.HttpException
import app.network.json
import app.network.logBody
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import template.AdTagInfo

suspend fun fetchAd(apiClient: ApiClient, uuid: String, params: Map<String, String>): Result<List<AdTagInfo>> {
    // addPathSegment percent-encodes the uuid, so a slash inside it stays within one segment
    // instead of splitting the path.
    val urlBuilder = "https://v3.sponsor-host.example/vaw".toHttpUrl().newBuilder().addPathSegment(uuid)
    // Every entry becomes a query parameter with its key and value encoded, and an empty map
    // leaves the URL with no query.
    for ((key, value) in params) {
        urlBuilder.addQueryParameter(key, value)
    }
    val urlString = urlBuilder.toString()

    // Any failure raised inside the block, whether from the network, an HTTP status or JSON
    // decoding, is logged with the URL and returned rather than thrown.
    return runCatching {
        val request = Request.Builder().url(urlString).build()
        val response = apiClient.client().newCall(request).suspendCall()
        // Only 4xx and 5xx responses count as failures
        if (response.code >= 400) {
            response.close()
            throw HttpException(statusCode = response.code)
        }

        // A missing body is reported as status 0 so that callers still receive an HttpException.
        val body = response.body?.string() ?: throw HttpException(statusCode = 0)
        logBody(body, response.code)
        json().decodeFromString<List<AdTagInfo>>(body)
    }.onFailure { DebugLog.log(FetchFailure(urlString, it)) }
}
