package cache

import config.Environment
import provider.ProviderEntry
import remote.ProviderRemoteFetcher
import request.AdRequest

internal suspend fun fetchProvider(adRequest: AdRequest, key: String, parameter: String, environment: Environment): Result<ProviderEntry> {
	return adRequest.execute {
        // A cached entry is returned without a remote call.
        adRequest.cache.providers[key]?.let { return@execute Result.success(it) }
        val remoteProvidersEntry = ProviderRemoteFetcher.fetch(adRequest.client, key, parameter, environment)
        // Only successful results are cached, so failures are retried next time.
        remoteProvidersEntry.onSuccess {
            adRequest.cache.providers.put(key, it)
        }
        remoteProvidersEntry
    }
}
