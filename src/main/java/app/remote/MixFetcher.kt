/*
 * Fetches one mix by namespace id and uuid from the media API for the given environment and
 * decodes it into MixData inside a Result. The query always carries resolve=false. Errors are
 * logged with the URL and returned as failures.
 */
package app.remote

import app.mix.data.MixData
import elrimex.core.DebugLog
import app.config.Environment
import app.network.ApiClient
import app.network.FetchFailure
import app.network.HttpException
import app.network.json
import app.network.logBody
import app.ads.suspendCall
import kotlinx.serialization.decodeFromString
import okhttp3.Request

suspend fun fetchMix(apiClient: ApiClient, uuid: String, namespaceId: String, env: Environment): Result<MixData> {
    val baseUrl = when (env) {
        Environment.STAGING -> "https://media-api-staging.platform.example/api/v1/mixes"
        Environment.PRODUCTION -> "https://media-api-prod.platform.example/api/v1/mixes"
    }
    // For namespace n and uuid u, the URL becomes base/n/u?resolve=false, with both ids inserted
    // as-is.
    val urlString = "$baseUrl/$namespaceId/$uuid?resolve=false"

    return runCatching {
        val request = Request.Builder().url(urlString).build()
        val response = apiClient.client().newCall(request).suspendCall()
        // Only 4xx and 5xx responses count as failures
        if (response.code >= 400) {
            // Closing before the throw frees the connection, because the unread body would
            // otherwise stay open.
            response.close()
            throw HttpException(statusCode = response.code)
        }

        val body = response.body?.string() ?: throw HttpException(statusCode = 0)
        logBody(body, response.code)
        // Decoding errors thrown here are also caught by runCatching and logged through onFailure.
        json().decodeFromString<MixData>(body)
    }.onFailure { DebugLog.log(FetchFailure(urlString, it)) }
}
