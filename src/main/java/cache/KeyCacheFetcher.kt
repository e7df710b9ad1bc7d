/*
 * Returns template data for a key from the request's template cache, fetching and storing it
 * remotely on a miss.
 */
package cache

import app.config.Environment
import app.remote.fetchEmbed
import request.AdRequest
import template.TemplateData

internal suspend fun fetchTemplate(adRequest: AdRequest, key: String, parameter: String, environment: Environment): Result<TemplateData> {
	return adRequest.execute {
        adRequest.cache.templates[key]?.let { return@execute Result.success(it) }
        val remoteTemplateData = fetchEmbed(adRequest.client, key, parameter, environment)
        // Only successes are stored, so a key whose fetch failed is fetched again next time.
        remoteTemplateData.onSuccess {
            adRequest.cache.templates.put(key, it)
        }
        remoteTemplateData
	}
}
