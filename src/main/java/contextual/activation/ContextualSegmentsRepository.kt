/*
 * Produces a live map from ad server key to targeting segments by combining six sources, some of
 * them Rx observables turned into flows. The sources are query-state segments, CLM cohorts,
 * configured reactions, CLM activations, and the dfp and AppNexus contextual tags. Any new value
 * from any source recomputes the map: activations go through ActivationSegmentsMapper, and then
 * the non-empty contextual tag lists are added under their own keys.
 */
package contextual.activation

import B6.ClmActivations
import config.ConfigProvider
import events.ContextualInformationProvider
import classification.ClmProvider
import classification.ClmSegmentationProvider
import com.welredor.android.config.api.model.Reaction
import com.welredor.android.engine.model.toSegments
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import app.metrics2.StateSnapshot

class ContextualSegmentsRepository(
    private val configProvider: ConfigProvider,
    private val clmCohortsProvider: ClmSegmentationProvider,
    private val clmActivationsProvider: ClmProvider,
    private val queryStatesObservable: Observable<StateSnapshot>,
    private val contextualInformationProvider: ContextualInformationProvider,
    internal val activationSegmentsMapper: ActivationSegmentsMapper
) : ActivationsProvider {

    override fun activations(): Flow<Map<String, List<String>>> {
        val queryStatesCohortsFlow = queryStatesObservable
            .asFlow()
            .map { snapshot -> snapshot.toSegments() }
        val cohortsObservable = clmCohortsProvider.cohorts()
        val cActivationsObservable = configProvider.configuration()
            .asFlow()
            .map { it.reactions }
        val clmActivationsObservable = clmActivationsProvider.activations()
        val dfpContextualTagsFlow = contextualInformationProvider.dfpContextualTags()
        val appnexusAdserverContextualTagsFlow = contextualInformationProvider.appNexusContextualTags()

        // combine emits nothing until all six flows have emitted once. After that it re-emits on
        // every change, using the latest value of each flow. The lambda receives the values as an
        // untyped array in argument order, so the casts below must follow that order.
        return combine(
            queryStatesCohortsFlow,
            cohortsObservable,
            cActivationsObservable,
            clmActivationsObservable,
            dfpContextualTagsFlow,
            appnexusAdserverContextualTagsFlow
        ) { values: Array<Any> ->

            val cohorts = values[0] as List<String>
            val clmCohorts = values[1] as List<String>
            val cActivations = values[2] as Map<String, Reaction>
            val clmActivations = values[3] as ClmActivations
            val dfpContextualTags = values[4] as List<String>
            val appnexusAdServerContextualTags = values[5] as List<String>

            // Query-state segments are passed as cohorts and CLM cohorts are passed separately;
            // the mapper joins them into one allowed set.
            val segments = activationSegmentsMapper
                .mapActivations(
                    cActivations,
                    clmCohorts,
                    clmActivations,
                    cohorts
                )

            // Contextual tags are only added when there are any.
            val contextualInformation = buildMap<String, List<String>> {
                if (dfpContextualTags.isNotEmpty()) {
                    put("dfp_contextual", dfpContextualTags)
                }
                if (appnexusAdServerContextualTags.isNotEmpty()) {
                    put("appnexus_adserver_contextual", appnexusAdServerContextualTags)
                }
            }

            // When both maps hold the same key, the right-hand map wins, so a contextual entry
            // would replace a mapped one; dfp and dfp_contextual stay separate.
            segments + contextualInformation
        }
    }
}
