/*
 * Wraps a flow of aggregation states so that collecting it collects upstream and converts each
 * state to event properties on the way.
 */
package app.enrichment

import com.welredor.android.EventProperties
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EntryExitFlow(
    private val upstream: Flow<EntryExitAggregations>
) : Flow<EventProperties> {
    override suspend fun collect(collector: FlowCollector<EventProperties>) {
        upstream.collect(PropertiesFlowEmitter(collector))
    }
}
