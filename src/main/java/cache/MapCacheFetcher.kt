package cache

import remote.MapRemoteFetcher
import request.AdRequest

/**
 * No cache lookup here; every call goes to the remote fetcher.
 */
internal suspend fun fetch(adRequest: AdRequest, key: String, parameters: Map<String, Any?>): Result<Any?> {
	return adRequest.execute {
        MapRemoteFetcher.fetch(
            adRequest.client,
            key,
            parameters
        )
	}
}
