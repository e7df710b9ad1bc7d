/*
 * Fetches ad tag info for a key, dropping null parameters and turning the rest into strings before
 * the remote call.
 */
package cache

import app.remote.fetchAd
import template.AdTagInfo
import request.AdRequest

internal suspend fun fetch(adRequest: AdRequest, key: String, parameters: Map<String, Any?>): Result<List<AdTagInfo>> {
	return adRequest.execute {
        fetchAd(
            adRequest.client,
            key,
            parameters.filterValues { it != null }.mapValues { it.value.toString() }
        )
	}
}
