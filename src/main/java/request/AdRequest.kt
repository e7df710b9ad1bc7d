/*
 * Pairs an ApiClient with a per-instance cache of fetched templates, providers and player info,
 * each keyed by a string.
 */
package request

import app.mix.data.MixData
import app.network.ApiClient
import app.player.state.PlayerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import template.TemplateData

/** Runs the remote fetches off the main thread and keeps their results for the process. */
class AdRequest(val client: ApiClient) {
    class Cache {
        val templates = java.util.concurrent.ConcurrentHashMap<String, TemplateData>()
        val providers = java.util.concurrent.ConcurrentHashMap<String, MixData>()
        val playerInfos = java.util.concurrent.ConcurrentHashMap<String, PlayerInfo.DataInfo>()
    }

    val cache = Cache()

    /**
     * Suspends the caller while block runs on the IO dispatcher, then resumes with block's result
     * or rethrows its exception.
     */
    suspend fun <T> execute(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }
}
