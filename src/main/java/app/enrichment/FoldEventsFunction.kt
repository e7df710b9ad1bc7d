/*
 * Folds one window of events, in order, into the running aggregation, serving as the step function
 * for scan.
 */
package app.enrichment

import model.AnalyticsEvent2

internal class FoldEventsFunction {
    suspend fun fold(
        aggregation: EntryExitAggregations,
        window: List<AnalyticsEvent2>
    ): EntryExitAggregations = window.fold(aggregation) { current, event ->
        EntryExitAggregationSource.applyEvent(event, current)
    }
}
