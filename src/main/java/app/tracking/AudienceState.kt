/*
 * Keeps four audience collections in memory on top of lazy backing values and answers the
 * CohortCache calls from them. Each property getter returns its cached field. When that field is
 * null it loads the field from the matching source, and it falls back to an empty collection. Each
 * setter writes the field first and then the source. The CohortCache update methods write through
 * these properties, and the read methods turn the untyped stored elements back into strings, ints
 * or typed maps.
 */
package app.tracking

import app.logging.LazyValue
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import identity.UserIdStorage

interface AudienceState : CohortCache {
    /**
     * A null field means the value is not loaded yet; the property getters below fill it from the
     * matching source.
     */
    var cachedActivations: Map<*, *>?
    var cachedReactions: Map<*, *>?
    var cachedSegments: List<*>?
    var cachedCohorts: List<*>?
    val activationsSource: LazyValue<Map<*, *>>
    val reactionsSource: LazyValue<Map<*, *>>
    val segmentsSource: LazyValue<List<*>>
    val cohortsSource: LazyValue<List<*>>

    fun dependencies(): Option<RunningDependencies>

    /**
     * When dependencies() is None the chain ends in null and the cast to a non-null String throws,
     * so running dependencies must exist before this is read.
     */
    val userId: String
        get() {
            // Resolves the user id storage from the dependencies, then its user id
            val userIdStorage =
                when (val components = dependencies()) {
                    is None -> components
                    is Some -> Some((components.value as SdkComponents).getUserIdStorageImpl())
                }
            // A Some value is unwrapped and cast; a different runtime type throws
            // ClassCastException, and so does a non-String result from orNull().
            return when (userIdStorage) {
                is None -> userIdStorage
                is Some -> Some((userIdStorage.value as UserIdStorage).userId)
            }.orNull() as String
        }

    var reactions: Map<*, *>
        get() =
            if (cachedReactions == null) {
                // If the source also yields null the field stays null, so every later read asks
                // the source again and returns an empty map until a value is set.
                cachedReactions = reactionsSource.get()
                cachedReactions
            } else {
                cachedReactions
            } ?: emptyMap<Any, Any>()
        set(value) {
            // The cache is updated before the source, so the next read returns this value without
            // asking the source.
            cachedReactions = value
            reactionsSource.set(value)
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
            segmentsSource.set(value)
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
            activationsSource.set(value)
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
            cohortsSource.set(value)
        }

    // The cohort cache: the query segments as cohorts (strings) and segments (numbers), the
    // activations by ad server, and their numeric ids as reactions.
    override fun updateSegments(segments: List<String>) {
        cohorts = segments
    }

    override fun updateSegmentIds(segmentIds: List<Int>) {
        segments = segmentIds
    }

    override fun updateActivations(activations: Map<String, List<String>>) {
        this.activations = activations
    }

    override fun updateActivationIds(activationIds: Map<String, List<Int>>) {
        reactions = activationIds
    }

    override fun segments(): List<String> = cohorts.map { it.toString() }

    /**
     * Stored elements may be any Number, so a loaded 3.0 becomes 3; an element that is not a
     * number throws ClassCastException.
     */
    override fun segmentIds(): List<Int> = segments.map { (it as Number).toInt() }

    @Suppress("UNCHECKED_CAST")
    override fun activations(): Map<String, List<String>> = activations as Map<String, List<String>>

    @Suppress("UNCHECKED_CAST")
    override fun activationIds(): Map<String, List<Int>> =
        (reactions as Map<String, List<Number>>).mapValues { (_, ids) -> ids.map { it.toInt() } }

    /**
     * For ids [3, 7] this gives "3,7"; with no ids it gives null rather than an empty string.
     */
    override fun targetingString(): String? = segmentIds().takeIf { it.isNotEmpty() }?.joinToString(",")
}
