package app.enrichment

import cache.ExpiringCache
import com.welredor.android.event.api.EventApi
import com.welredor.android.event.api.model.GeoIspInformation as GeoInformation
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import rxcache.getOrFetch

/**
 * A [CompletableSource] that retrieves and caches geo information from the event service.
 */
internal class GeoInfoCache(
    private val eventApi: EventApi,
    getCurrentTimeMillis: () -> Long,
) : CompletableSource {

    private companion object {
        /**
         * Fetched geo information is reused for 30 minutes.
         */
        const val expiryDuration: Long = 30L
        val expiryUnit: TimeUnit = TimeUnit.MINUTES
    }

    private val cache = ExpiringCache(
        expiryDuration,
        expiryUnit,
        getCurrentTimeMillis,
    )

    /**
     * Retrieves and caches geo information from the event service.
     */
    override fun completable(): Single<GeoInformation> {
        return cache.getOrFetch(::createRequest)
    }

    // The in-flight request, shared until it terminates
    private var cachedRequest: Single<GeoInformation>? = null

    @Synchronized
    private fun createRequest(): Single<GeoInformation> {
        // A subscribed request that has not terminated is returned to later callers, so they share
        // one call. It is cleared on success or error, so the next fetch starts a new call.
        return cachedRequest ?: Single
            .defer { eventApi.getGeoInformation().cache().also { cachedRequest = it } }
            .doOnTerminate { cachedRequest = null }
    }
}
