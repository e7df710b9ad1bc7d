/*
 * Converts each aggregation state it receives into event properties and passes it straight
 * downstream, one emission per state.
 */
package app.enrichment

import com.welredor.android.EventProperties
import kotlinx.coroutines.flow.FlowCollector

internal class PropertiesFlowEmitter(
    private val downstream: FlowCollector<EventProperties>
) : FlowCollector<EntryExitAggregations> {
    override suspend fun emit(value: EntryExitAggregations) {
        downstream.emit(value.toEventProperties())
    }
}
