package rxcache

import cache.ExpiringCache
import io.reactivex.Single

/**
 * The cached value while it lasts, else what [fetch] gives, which is then kept; read on each
 * subscription.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> ExpiringCache.getOrFetch(fetch: () -> Single<T>): Single<T> =
    Single.defer { (get() as T?)?.let { Single.just(it) } ?: fetch().doOnSuccess { put(it) } }
