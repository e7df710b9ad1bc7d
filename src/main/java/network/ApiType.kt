/*
 * Each constant fixes three flags, each read through its own getter.
 */
package network

/**
 * The kinds of server that the SDK's Retrofit instances talk to. The API gets fresh answers, the
 * cached API and the CDN may be answered from the HTTP cache; only the API types go through the
 * throttle and to the API base URL.
 */
enum class ApiType(
    private val api: Boolean,
    private val cache: Boolean,
    private val noCacheHeaders: Boolean,
) {
    /**
     * Only this type reports usesHeaders true, and it does not use the cache.
     */
    API(api = true, cache = false, noCacheHeaders = true),
    CACHED_API(api = true, cache = true, noCacheHeaders = false),
    /**
     * The only type outside the API: isApi is false.
     */
    CDN(api = false, cache = true, noCacheHeaders = false);

    fun isApi(): Boolean = api

    fun usesCache(): Boolean = cache

    fun usesHeaders(): Boolean = noCacheHeaders

    /** Every type records metrics when it is given a tracker. */
    fun usesMetrics(): Boolean = true
}
