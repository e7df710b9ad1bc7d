/*
 * Returns mix data for a key from the request's provider cache; on a miss it fetches remotely and
 * stores the result only when the fetch succeeds, so failures are retried.
 */
package cache

import app.config.Environment
import app.mix.data.MixData
import app.remote.fetchMix
import request.AdRequest

internal suspend fun fetchProvider(adRequest: AdRequest, key: String, parameter: String, environment: Environment): Result<MixData> {
	return adRequest.execute {
        adRequest.cache.providers[key]?.let { return@execute Result.success(it) }
        val remoteProvidersEntry = fetchMix(adRequest.client, key, parameter, environment)
        remoteProvidersEntry.onSuccess {
            adRequest.cache.providers.put(key, it)
        }
        remoteProvidersEntry
    }
}
