/*
 * Turns the stream of session event windows into a stream of event properties. Each window is
 * folded into a running EntryExitAggregations through applyEvent, and EntryExitFlow converts every
 * resulting state.
 */
package app.enrichment

import com.welredor.android.EventProperties
import model.AnalyticsEvent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.scan

internal object EntryExitAggregationSource : SessionSourceFactory {
    override fun create(eventAggregator: SessionSource): Flow<EventProperties> {
        // scan emits the empty initial aggregation before any window arrives, then one state per
        // window, so collectors first see all four lists empty.
        return EntryExitFlow(
            eventAggregator.sessions().scan(EntryExitAggregations(), FoldEventsFunction()::fold)
        )
    }

    // Only segment entry/exit events carrying an integer segment_number change the aggregation.
    fun applyEvent(event: AnalyticsEvent2, aggregations: EntryExitAggregations): EntryExitAggregations =
        when (event.name) {
            "SegmentEntry" -> {
                // The number is passed as text, so recordEntry records it both as a cohort id and,
                // parsed back, as a segment: 7 adds "7" to cohortEntry and 7 to segmentEntry.
                // Values that are not Int leave the state unchanged.
                event.properties?.get("segment_number")
                    ?.let { it as? Int }
                    ?.let { aggregations.recordEntry(it.toString()) }
                    ?: aggregations
            }
            "SegmentExit" -> {
                event.properties?.get("segment_number")
                    ?.let { it as? Int }
                    ?.let { aggregations.recordExit(it.toString()) }
                    ?: aggregations
            }
            else -> aggregations
        }
}
