/*
 * Builds two LazyValue stores from one StorageFactory, each bound to a different CacheKey through
 * that key's createAdapter.
 */
package welredor

import app.logging.CacheKey
import app.logging.LazyValue
import app.logging.StorageFactory

object CacheModule {

    fun createKvStore(
        factory: StorageFactory
    ): LazyValue {
        return CacheKey.LastSentStateKey
            .createAdapter(factory)
    }

    fun createSecureStore(
        factory: StorageFactory
    ): LazyValue {
        return CacheKey
            .MigratedLegacyQueryStatesKey
            .createAdapter(factory)
    }
}
