/*
 * Sends a tracking GET whose query string carries VideoTrackingData, serialized to JSON and then
 * Base64-encoded. The response is closed without being read, and any Exception is logged instead
 * of propagated, so callers get no result. configureJson supplies the Json settings used for
 * encoding.
 */
package app.remote

import app.ads.suspendCall
import app.tracking2.VideoTrackingData
import java.util.Base64
import elrimex.core.DebugLog
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import app.network.ApiClient
import app.network.TrackingFailure
import okhttp3.Request

suspend fun sendTrackingPing(
    apiClient: ApiClient,
    proxyHost: String,
    namespaceId: String,
    trackingId: String,
    data: VideoTrackingData,
) {
    // A new Json instance is built on every call from configureJson.
    val json = Json { configureJson(this) }
    val encoder = Base64.getEncoder()
    // The tracking data travels as Base64-encoded JSON in the query string
    val encoded = encoder.encode(json.encodeToString(data).toByteArray())
    // The standard encoder can emit +, / and =, and these go into the query without further
    // escaping.
    val base64 = encoded.decodeToString()
    // For proxyHost h, namespace n and tracking id 7, the URL is h/n/v-7.gif?i= followed by the
    // Base64 text.
    val urlString = "$proxyHost/$namespaceId/v-$trackingId.gif?i=$base64"

    try {
        DebugLog.log("$urlString GET API START")
        val request = Request.Builder().url(urlString).build()

        val response =
            apiClient.client().newCall(request).suspendCall()
        // Neither the status nor the body is checked, so any response counts as a success here.
        response.close()

        DebugLog.log("$urlString GET API SUCCESS")
    } catch (e: Exception) {
        DebugLog.log(TrackingFailure(urlString, e))
    }
}

/**
 * ignoreUnknownKeys only matters when decoding, so it does not change the JSON that
 * sendTrackingPing encodes.
 */
fun configureJson(builder: JsonBuilder) = with(builder) {
    ignoreUnknownKeys = true
}
