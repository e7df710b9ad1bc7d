/*
 * Results arrive as a stream, each tagged API or CACHE; ThirdPartyDataProcessorImpl acts further
 * only on API results.
 */
package usage.publish

import io.reactivex.Observable

/** The third-party data (segments by provider) matched to the user's aliases, and where it came from. */
interface AliasSource {
    fun matchAudiences(aliases: Map<String, String>): Observable<Pair<Map<String, List<String>>, Source>>

    enum class Source { API, CACHE }
}
