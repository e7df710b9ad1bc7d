/*
 * Produces audience-matching results for a map of aliases, tagging each result as coming from the
 * API or the cache. matchAudiences emits one result from an immediate network call, then a new
 * result for each later session change, each fetched under the network error policy. A successful
 * network call stores the alias map together with its response in the shared LazyValue. Failures
 * fall back to that stored value only when its alias map equals the current one.
 */
package usage.publish

import app.enrichment.SessionIdProvider
import app.logging.LazyValue
import com.welredor.android.thirdparty.api.AudienceMatchingApi
import com.welredor.android.thirdparty.api.model.AudienceMatchingRequestBody
import com.welredor.android.thirdparty.api.model.Identity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import network.NetworkErrorHandler
import user.UserIdProvider
import java.util.concurrent.TimeUnit

/** A repository that requests audience matching data from the API. Caches, and falls back to the cache on error. */
internal class AudienceMatchingRepository(
    private val api: AudienceMatchingApi,
    private val sessionIdProvider: SessionIdProvider,
    private val repository: LazyValue<Pair<Map<String, String>, Map<String, List<String>>>>,
    private val networkErrorHandler: NetworkErrorHandler,
    private val userIdProvider: UserIdProvider
) : AliasSource {

    /**
     * The deferred first fetch runs on subscription. The 100 ms timer delays listening for
     * sessions, and skip(1) drops the first session value so only later ones refetch.
     * switchMapSingle drops an in-flight fetch when a newer session value arrives.
     */
    override fun matchAudiences(aliases: Map<String, String>): Observable<Pair<Map<String, List<String>>, AliasSource.Source>> {
        return Single.defer { fetchOrReadCache(aliases) }
            .toObservable()
            .concatWith(
                Single.timer(100L, TimeUnit.MILLISECONDS).flatMapObservable { tick ->
                    sessionIdProvider
                        .observable
                        .skip(1)
                        .switchMapSingle { sessionState ->
                            fetchWithBackoff(aliases)
                        }
                }
            )
            .subscribeOn(Schedulers.io())
    }

    private fun readFromCache(aliases: Map<String, String>): Single<Pair<Map<String, List<String>>, AliasSource.Source>> {
        return Single
            .fromCallable {
                val cachedAliases = repository.get()
                // A cache written for a different alias map is ignored, e.g. data cached for {a=1}
                // but requested for {a=2} yields an empty map tagged CACHE.
                if (cachedAliases != null && cachedAliases.first == aliases) {
                    // we have previously cached data for this key
                    cachedAliases.second
                } else {
                    emptyMap()
                }
            }
            .map { it to AliasSource.Source.CACHE }
    }

    private fun fetchOrReadCache(aliases: Map<String, String>): Single<Pair<Map<String, List<String>>, AliasSource.Source>> {
        // Unlike fetchWithBackoff, no network policy is applied here, so any error goes straight
        // to the cache.
        return fetchFromNetwork(aliases)
            .onErrorResumeNext {
                readFromCache(aliases)
            }
    }

    private fun fetchWithBackoff(aliases: Map<String, String>): Single<Pair<Map<String, List<String>>, AliasSource.Source>> {
        return fetchFromNetwork(aliases)
            .compose(networkErrorHandler.applyNetworkPolicy())
            .onErrorResumeNext {
                readFromCache(aliases)
            }
    }

    private fun fetchFromNetwork(aliases: Map<String, String>): Single<Pair<Map<String, List<String>>, AliasSource.Source>> {
        // Empty aliases skip both the API call and the cache write, returning an empty result
        // tagged CACHE.
        return if (aliases.isEmpty()) {
            Single.just(emptyMap<String, List<String>>() to AliasSource.Source.CACHE)
        } else {
            Single.defer {
                // blockingFirst blocks the subscribing thread until the user id observable emits.
                api.getAudienceMatching(
                    userIdProvider.observable.blockingFirst(),
                    AudienceMatchingRequestBody(
                        aliases.map { Identity(it.key, it.value) }
                    )
                )
            }
                .map { response -> response.items }
                .doOnSuccess { responseAliases ->
                    repository.set(
                        Pair(aliases, responseAliases)
                    )
                }.map { it to AliasSource.Source.API }
        }
    }
}
