/*
 * Loads content metadata for a uuid from the staging or production media API chosen by env and
 * decodes it into ContentInfo inside a Result. An optional license key is sent as a request
 * header. HTTP errors, a missing body and decoding errors all become a failed Result that is
 * logged with the URL.
 */
package app.remote

import app.ads.suspendCall
import app.tracking2.ContentInfo
import elrimex.core.DebugLog
import app.config.Environment
import app.network.ApiClient
import app.network.FetchFailure
import app.network.HttpException
import app.network.json
import app.network.logBody
import kotlinx.serialization.decodeFromString
import okhttp3.Request

suspend fun fetchContent(apiClient: ApiClient, uuid: String, licenseKey: String?, env: Environment): Result<ContentInfo> {
    // This when is used as an expression, so it must cover every Environment value and returns
    // that environment's base URL.
    val baseUrl = when (env) {
        Environment.STAGING -> "https://media-api-staging.platform.example/api/v1"
        Environment.PRODUCTION -> "https://media-api-prod.platform.example/api/v1"
    }
    // The uuid is placed into the path exactly as given, without any encoding.
    val urlString = "$baseUrl/content/$uuid"

    return runCatching {
        // The header is set only when licenseKey is non-null, and a null key sends the request
        // without it.
        val request = Request.Builder()
            .url(urlString)
            .apply { licenseKey?.let { header("x-dl8-licensekey", it) } }
            .build()
        val response = apiClient.client().newCall(request).suspendCall()
        // Only 4xx and 5xx responses count as failures
        if (response.code >= 400) {
            response.close()
            throw HttpException(statusCode = response.code)
        }

        // A null body becomes status 0, which keeps it apart from real HTTP error codes of 400 or
        // higher.
        val body = response.body?.string() ?: throw HttpException(statusCode = 0)
        logBody(body, response.code)
        json().decodeFromString<ContentInfo>(body)
    }.onFailure { DebugLog.log(FetchFailure(urlString, it)) }
}
