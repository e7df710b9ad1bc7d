/*
 * Retrieves the template data for one embed and decodes it into TemplateData inside a Result. The
 * URL is built from the environment's base address, then the namespace uuid, then the embed uuid.
 * Failures are logged with the URL and returned, not thrown.
 */
package app.remote

import app.ads.suspendCall
import elrimex.core.DebugLog
import app.config.Environment
import app.network.ApiClient
import app.network.FetchFailure
import app.network.HttpException
import app.network.json
import app.network.logBody
import kotlinx.serialization.decodeFromString
import okhttp3.Request
import template.TemplateData

suspend fun fetchEmbed(apiClient: ApiClient, embedUuid: String, namespaceUuid: String, environment: Environment): Result<TemplateData> {
    val baseUrl = when (environment) {
        Environment.STAGING -> "https://embeds-staging.platform.example/cv"
        Environment.PRODUCTION -> "https://embeds.platform.example/cv"
    }
    // The path order is namespace first, then embed, so swapping the two arguments requests a
    // different path instead of failing here.
    val urlString = "$baseUrl/$namespaceUuid/$embedUuid"

    return runCatching {
        val request = Request.Builder().url(urlString).build()
        val response = apiClient.client().newCall(request).suspendCall()
        // Only 4xx and 5xx responses count as failures
        if (response.code >= 400) {
            // The body is never read on this path, and closing it before throwing releases the
            // connection.
            response.close()
            throw HttpException(statusCode = response.code)
        }

        // Status 0 marks a success response that had no body.
        val body = response.body?.string() ?: throw HttpException(statusCode = 0)
        logBody(body, response.code)
        json().decodeFromString<TemplateData>(body)
    }.onFailure { DebugLog.log(FetchFailure(urlString, it)) }
}
