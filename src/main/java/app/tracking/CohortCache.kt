/*
 * Holds two views of the same cohorts: segment names with their integer ids, and activations keyed
 * by string as names or as ids. Each update call supplies a whole list or map, which the matching
 * getter reads back.
 */
package app.tracking

/**
 * The user's latest segments and activations, as the running SDK last gave them.
 */
interface CohortCache {
    fun updateSegments(segments: List<String>)

    fun updateSegmentIds(segmentIds: List<Int>)

    fun updateActivations(activations: Map<String, List<String>>)

    fun updateActivationIds(activationIds: Map<String, List<Int>>)

    fun segments(): List<String>

    fun segmentIds(): List<Int>

    fun activations(): Map<String, List<String>>

    fun activationIds(): Map<String, List<Int>>

    /** The segment ids for ad targeting, comma separated; null while there are none. */
    fun targetingString(): String?
}

/** The SDK's cohort cache: the segment state that keeps the cohorts in the SDK's storage. */
internal typealias SdkCohortCache = SegmentState
