/*
 * Fetches contextual state for a tracked event and publishes its cohorts and per-platform
 * activation tags through three state flows. trackEvent reads the event's state from the API and
 * combines the optional configuration switch with the state's own flag into a segmentation mode.
 * It then either returns early or gets the information to publish. Observers read the latest
 * values through the three accessor methods.
 */
package app.enrichment

import app.mapper.ContextualInformationMapper
import app.mapper.ContextualRequestMapper
import com.welredor.android.EventProperties
import com.welredor.android.event.api.ContextualInformationApi
import com.welredor.android.event.api.model.ContextualInformation
import config.ConfigProvider
import events.ContextualInformationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.rx2.awaitFirstOrNull

internal class ContextualInformationRepository(
    private val api: ContextualInformationApi,
    private val contextualInformationMapper: ContextualInformationMapper,
    private val requestMapper: ContextualRequestMapper,
    private val configProvider: ConfigProvider,
    private val contextualFlagMapper: ContextualFlagMapper
) : EnrichmentInformationService, ContextualInformationProvider {

    override val stateFlow = MutableStateFlow(listOf<String>())
    override val eventFlow = MutableStateFlow(emptyList<String>())
    override val errorFlow = MutableStateFlow(emptyList<String>())

    override suspend fun trackEvent(eventName: String, properties: EventProperties?): ContextualInformation {
        val state = api.getState(eventName)

        // A missing configuration or a missing contextual section counts as segmentation off
        // rather than failing.
        val config = configProvider.configuration().awaitFirstOrNull()
        val welredorConfig = config?.let { it.contextual }
        val segmentationEnabled =
            if (config != null && welredorConfig != null) welredorConfig.segmentationEnabled
            else false
        val segmentationMode = contextualFlagMapper.map(segmentationEnabled, state.requiresSegmentation)

        val info = when (segmentationMode) {
            // Disabled segmentation returns the mapped state without publishing anything
            ContextualFlagMapper.SegmentationMode.SEGMENTATION_DISABLED -> return contextualInformationMapper.map(
                state,
                segmentEnabled = false
            )
            ContextualFlagMapper.SegmentationMode.SEGMENTATION_ENABLED -> contextualInformationMapper.map(
                state,
                segmentEnabled = true
            )
            ContextualFlagMapper.SegmentationMode.REQUIRES_SEGMENTATION -> {
                // Only this mode makes a second API call, built from the event name and its
                // properties.
                val segmentedRequest = requestMapper.map(eventName, properties)
                api.getContextualInformation(segmentedRequest)
            }
        }

        // Publish the cohorts and the activations of each ad platform
        info.cohorts?.let { stateFlow.tryEmit(it) }

        // Map keys are unique, so each filter keeps at most one entry. That entry's value replaces
        // whatever the flow held before. A null map or a missing key leaves the previous value in
        // place.
        info.activations?.filterKeys { it == AdPlatform.GOOGLE_AD_MANAGER.key }?.values?.map {
            eventFlow.tryEmit(it)
        }

        // AppNexus tags go to errorFlow, which appNexusContextualTags exposes.
        info.activations?.filterKeys { it == AdPlatform.APPNEXUS.key }?.values?.map {
            errorFlow.tryEmit(it)
        }

        return info
    }

    /**
     * The accessors return the same MutableStateFlow instances that trackEvent writes to.
     */
    override fun contextualSegments() = stateFlow

    override fun dfpContextualTags() = eventFlow

    override fun appNexusContextualTags() = errorFlow
}
