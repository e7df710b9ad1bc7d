/*
 * Streams the aggregation switch as a Flowable, each item either ENABLED or DISABLED.
 */
package app.enrichment

import io.reactivex.Flowable

/** Whether segment entry and exit events are stored for publishing (ENABLED) or only handed to the event buffer. */
interface ShouldPublishProvider {
    fun publishState(): Flowable<AggregationState>
}

enum class AggregationState { ENABLED, DISABLED }
