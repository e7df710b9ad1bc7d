/*
 * Returns player data info for a key from the request's cache, or fetches content remotely on a
 * miss.
 */
package cache

import app.player.state.PlayerInfo
import app.config.Environment
import app.remote.fetchContent
import request.AdRequest

internal suspend fun fetchDataInfo(adRequest: AdRequest, key: String, parameter: String, environment: Environment): Result<PlayerInfo.DataInfo> {
	return adRequest.execute {
        adRequest.cache.playerInfos[key]?.let { return@execute Result.success(it) }
        val remotePlayerInfo = fetchContent(adRequest.client, key, parameter, environment)
        // Only the data field is kept and wrapped; failures pass through unwrapped and are never
        // cached.
        val dataInfo = remotePlayerInfo.map { PlayerInfo.DataInfo(it.data) }
        dataInfo.onSuccess {
            adRequest.cache.playerInfos.put(key, it)
        }
        dataInfo
	}
}
