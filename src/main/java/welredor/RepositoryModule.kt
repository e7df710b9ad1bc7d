/*
 * Binds two CacheKey entries, last activity timestamp and session id, to String-valued LazyValue
 * adapters created from the given StorageFactory.
 */
package welredor

import app.logging.CacheKey
import app.logging.LazyValue
import app.logging.StorageFactory

object RepositoryModule {

    // Last activity timestamp repository

    fun createStorageRepository(factory: StorageFactory): LazyValue<String> =
        CacheKey.LastActivityTimestampKey.createAdapter(factory)

    // Session id repository
    fun createConfigRepository(factory: StorageFactory): LazyValue<String> =
        CacheKey.SessionIdKey.createAdapter(factory)
}
