/*
 * Names every value kept in the local key-value store and, for keys that need one, builds a
 * LazyValue bound to that key. A caller passes a StorageFactory to a key object's createAdapter.
 * Plain string entries go through createStoredAdapter, which keeps the text unchanged. Structured
 * entries go through createTypedAdapter with a Moshi Type that describes the stored shape, so the
 * value is kept as JSON. Keys without createAdapter, such as VersionKey, ConfigurationKey and
 * ScriptKey, are used only for their key string, for example by SharedPreferencesStorage when it
 * migrates.
 */
package app.logging

import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.state.PersistedState
import com.squareup.moshi.Types
import java.lang.reflect.Type
import app.metrics2.StateSnapshot

/**
 * Alias for java.lang.reflect.Type, the runtime type description Moshi uses to choose an adapter,
 * including generic types built with Types.newParameterizedType.
 */
typealias JavaType = Type

/**
 * The key string is the exact entry name in the store, so renaming one leaves earlier saved values
 * under the old name; each subclass is a singleton, so one key object maps to one name.
 */
sealed class CacheKey(val key: String) {

    /**
     * Binds this key to storage that reads and writes the raw string with no JSON encoding.
     */
    fun createStoredAdapter(factory: StorageFactory): LazyValue<String> =
        RepositoryPropertyImpl(key, factory.createStorage())

    /**
     * T is inferred from the caller's declared return type and is never checked against type, so
     * the two must describe the same shape; nothing here catches a mismatch.
     */
    fun <T : Any> createTypedAdapter(factory: StorageFactory, type: JavaType): LazyValue<T> =
        RepositoryPropertyImpl(key, factory.createTypedStorage<T>(type))

    internal object UserIdKey : CacheKey("userId") {
        fun createAdapter(factory: StorageFactory): LazyValue<String> {
            return createStoredAdapter(factory)
        }
    }

    internal object SessionIdKey : CacheKey("sessionId") {
        fun createAdapter(factory: StorageFactory): LazyValue<String> {
            return createStoredAdapter(factory)
        }
    }

    internal object VersionKey : CacheKey("version")

    internal object LastActivityTimestampKey : CacheKey("lastActivityTimestamp") {
        fun createAdapter(factory: StorageFactory): LazyValue<String> {
            return createStoredAdapter(factory)
        }
    }

    internal object CachedCohortsKey : CacheKey("cachedCohorts") {
        fun createAdapter(factory: StorageFactory): LazyValue<List<String>> {
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(List::class.java, String::class.java)
            )
        }
    }

    internal object CachedActivationsKey : CacheKey("cachedActivations") {
        fun createAdapter(factory: StorageFactory): LazyValue<Map<String, List<String>>> {
            // The inner List<String> type is built first because the arguments of a parameterized
            // type must themselves be Type objects; the result describes Map<String,
            // List<String>>.
            val stringList =
                Types.newParameterizedType(List::class.java, String::class.java)
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    stringList
                )
            )
        }
    }

    internal object CachedSegmentsKey : CacheKey("cachedSegments") {
        fun createAdapter(factory: StorageFactory): LazyValue<List<Int>> {
            // Integer::class.java is the boxed java.lang.Integer; Kotlin's Int::class.java is the
            // primitive int, which cannot be a type argument of a parameterized List.
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(List::class.java, Integer::class.java)
            )
        }
    }

    internal object DeviceIdKey : CacheKey("deviceId") {
        fun createAdapter(factory: StorageFactory): LazyValue<String> {
            return createStoredAdapter(factory)
        }
    }

    // region Query states
    internal object MigratedLegacyQueryStatesKey : CacheKey("migratedLegacyQueryStates") {
        /**
         * Same Pair<String, String> shape as ExternalQueryStatesKey, but under a different key, so
         * the two entries never overwrite each other.
         */
        fun createAdapter(factory: StorageFactory): LazyValue<Pair<String, String>> {
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(
                    Pair::class.java,
                    String::class.java,
                    String::class.java
                )
            )
        }
    }

    internal object ExternalQueryStatesKey : CacheKey("externalQueryStates") {
        fun createAdapter(factory: StorageFactory): LazyValue<Pair<String, String>> {
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(
                    Pair::class.java,
                    String::class.java,
                    String::class.java
                )
            )
        }
    }

    internal object InternalQueryStatesKey : CacheKey("internalQueryStates") {
        fun createAdapter(factory: StorageFactory): LazyValue<Pair<String, StateSnapshot>> {
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(
                    Pair::class.java,
                    String::class.java,
                    StateSnapshot::class.java
                )
            )
        }
    }
    // endregion

    internal object LookalikeDataKey : CacheKey("lookalikeData") {
        fun createAdapter(factory: StorageFactory): LazyValue<LookalikeData> {
            // A plain class token is enough here because LookalikeData takes no type arguments.
            return createTypedAdapter(factory, LookalikeData::class.java)
        }
    }

    internal object CachedReactionsKey : CacheKey("cachedReactions") {
        fun createAdapter(factory: StorageFactory): LazyValue<Map<String, List<Int>>> {
            val intList =
                Types.newParameterizedType(List::class.java, Integer::class.java)
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    intList
                )
            )
        }
    }

    internal object LastSentStateKey : CacheKey("lastSentState") {
        fun createAdapter(factory: StorageFactory): LazyValue<PersistedState> {
            return createTypedAdapter(factory, PersistedState::class.java)
        }
    }

    internal object ScriptKey : CacheKey("script")

    internal object StateSyncScriptKey : CacheKey("stateSyncScript") {
        fun createAdapter(factory: StorageFactory): LazyValue<String> {
            return createStoredAdapter(factory)
        }
    }

    internal object ThirdPartyDataKey : CacheKey("thirdPartyData") {
        fun createAdapter(
            factory: StorageFactory
        ): LazyValue<Pair<Map<String, String>, Map<String, List<String>>>> {
            // Built inside out: Map<String, String> and Map<String, List<String>> first, then a
            // Pair of the two, so one stored JSON entry holds both maps.
            val keyStringStringMap =
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            val stringList =
                Types.newParameterizedType(List::class.java, String::class.java)
            val keyStringStringListMap =
                Types.newParameterizedType(Map::class.java, String::class.java, stringList)
            val keyValue = Types.newParameterizedType(
                Pair::class.java, keyStringStringMap, keyStringStringListMap
            )
            return createTypedAdapter(factory, keyValue)
        }
    }

    internal object ConfigurationKey : CacheKey("configuration")

    // The classification models' cohorts, segments, activations and cache, stored as text.
    internal object ClmCohortsKey : CacheKey("clmCohorts")

    internal object ClmSegmentsKey : CacheKey("clmSegments")

    internal object ClmActivationsKey : CacheKey("clmActivations")

    internal object ClmCachedKey : CacheKey("clmCached")

    internal object UserIdToMetricChanceKey : CacheKey("userIdToMetricChance") {
        /**
         * SharedPreferencesStorage.migrateState reads this pair of user id and integer to recover
         * the user id from older data.
         */
        fun createAdapter(factory: StorageFactory): LazyValue<Pair<String, Int>> {
            return createTypedAdapter(
                factory,
                Types.newParameterizedType(
                    Pair::class.java,
                    String::class.java,
                    Integer::class.java
                )
            )
        }
    }
}
