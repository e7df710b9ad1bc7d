/*
 * Contract of the enrichment service: three mutable string-list state flows that any holder may
 * read or replace, and a suspending call that answers a tracked event with contextual information.
 */
package app.enrichment

import com.welredor.android.EventProperties
import com.welredor.android.event.api.model.ContextualInformation
import kotlinx.coroutines.flow.MutableStateFlow

/** Fetches a page's contextual information and keeps its cohorts and each ad server's activations. */
internal interface EnrichmentInformationService {
    val stateFlow: MutableStateFlow<List<String>>
    val eventFlow: MutableStateFlow<List<String>>
    val errorFlow: MutableStateFlow<List<String>>

    suspend fun trackEvent(eventName: String, properties: EventProperties?): ContextualInformation
}
