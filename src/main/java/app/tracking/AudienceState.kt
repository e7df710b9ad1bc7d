package app.tracking

import app.logging.LazyValue
import identity.UserIdStorage
import z2.f_2
import z2.g_2
import z2.i_2

/**
 * Each collection is read lazily from its source. A null cache means it has not been loaded yet,
 * and setters update both the cache and the source.
 */
interface AudienceState {
    var cachedActivations: Map<*, *>?
    var cachedReactions: Map<*, *>?
    var cachedSegments: List<*>?
    var cachedCohorts: List<*>?
    val activationsSource: LazyValue<Map<*, *>>
    val reactionsSource: LazyValue<Map<*, *>>
    val segmentsSource: LazyValue<List<*>>
    val cohortsSource: LazyValue<List<*>>

    fun dependencies(): g_2<*, *>

    val userId: String
        get() {
            // Resolves the user id storage from the dependencies, then its user id
            val userIdStorage =
                when (val components = dependencies()) {
                    is f_2 -> components
                    is i_2 -> i_2((components.d() as SdkComponents).userIdStorageImpl)
                }
            // An i_2 value is unwrapped with d() and cast; a different runtime type throws
            // ClassCastException, and so does a non-String result from a().
            return when (userIdStorage) {
                is f_2 -> userIdStorage
                is i_2 -> i_2((userIdStorage.d() as UserIdStorage).userId)
            }.a() as String
        }

    /**
     * If the source returns null, the cache stays null. The source is queried again on every read,
     * and an empty map is returned each time.
     */
    var reactions: Map<*, *>
        get() =
            if (cachedReactions == null) {
                cachedReactions = reactionsSource.get()
                cachedReactions
            } else {
                cachedReactions
            } ?: emptyMap<Any, Any>()
        set(value) {
            // The cache is updated before the source, so reads see the new value even if
            // persisting fails.
            cachedReactions = value
            reactionsSource.setValue(value)
        }

    var segments: List<*>
        get() =
            if (cachedSegments == null) {
                cachedSegments = segmentsSource.get()
                cachedSegments
            } else {
                cachedSegments
            } ?: emptyList<Any>()
        set(value) {
            cachedSegments = value
            segmentsSource.setValue(value)
        }

    var activations: Map<*, *>
        get() =
            if (cachedActivations == null) {
                cachedActivations = activationsSource.get()
                cachedActivations
            } else {
                cachedActivations
            } ?: emptyMap<Any, Any>()
        set(value) {
            cachedActivations = value
            activationsSource.setValue(value)
        }

    var cohorts: List<*>
        get() =
            if (cachedCohorts == null) {
                cachedCohorts = cohortsSource.get()
                cachedCohorts
            } else {
                cachedCohorts
            } ?: emptyList<Any>()
        set(value) {
            cachedCohorts = value
            cohortsSource.setValue(value)
        }
}
