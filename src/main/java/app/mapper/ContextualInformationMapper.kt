/*
 * Two stateless mappers to the API's contextual models, one reading a fetched ContextualState and
 * one building an outgoing request.
 */
package app.mapper

import com.welredor.android.event.api.model.ContextualInformation
import com.welredor.android.EventProperties
import com.welredor.android.event.api.model.ContextualInformationRequest
import com.welredor.android.event.api.model.ContextualState

/** The contextual information a page's state gives; without segmentation it has no cohorts or activations. */
internal class ContextualInformationMapper {
    /**
     * With segmentEnabled false, takeIf sets activations and cohorts to null; contextualData is
     * kept in either case.
     */
    fun map(state: ContextualState, segmentEnabled: Boolean): ContextualInformation = ContextualInformation(
        activations = state.activations.takeIf { segmentEnabled },
        contextualData = state.contextualData,
        cohorts = state.cohorts.takeIf { segmentEnabled },
    )
}

/** The segmentation request for a page: its url and the event's properties. */
internal class ContextualRequestMapper {
    /**
     * The result of toMap is cast to Map<String, Any>; null properties leave the request's map
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    fun map(url: String, properties: EventProperties?): ContextualInformationRequest =
        ContextualInformationRequest(url, properties?.toMap() as Map<String, Any>?)
}
