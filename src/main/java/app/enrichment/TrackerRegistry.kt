/*
 * Keeps the list of running trackers and combines it with the configuration's restrictPageTracking
 * flag to decide whether page tracking is enabled. add and remove change the list in coroutines
 * launched on the given scope, while sessions and publishState expose the same shared state as a
 * Flow and as a Flowable.
 */
package app.enrichment

import config.ConfigProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asFlowable

internal class TrackerRegistry(
    configProvider: ConfigProvider,
    private val coroutineScope: CoroutineScope
) : SessionStore, ShouldPublishProvider {

    private val trackersState = MutableStateFlow(listOf<TrackerType>())
    /**
     * Eager sharing with replay 1 starts collecting at construction, so a late subscriber gets the
     * latest state at once.
     */
    private val trackedPages: Flow<PageTrackingState> = combine(
        configProvider.configuration().asFlow().map { it.restrictPageTracking },
        trackersState
    ) { enabled, trackers ->
        if (enabled) {
            // Only when restricted does a PAGE tracker disable page tracking, so [AD, PAGE] gives
            // DISABLED and [AD] gives ENABLED.
            if (trackers.contains(TrackerType.PAGE)) PageTrackingState.DISABLED else PageTrackingState.ENABLED
        } else {
            PageTrackingState.ENABLED
        }
    }.shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)

    override fun add(tracker: TrackerType) {
        coroutineScope.launch {
            trackersState.update { it + tracker }
        }
    }

    override fun sessions(): Flow<PageTrackingState> = trackedPages

    override fun publishState() = trackedPages.asFlowable()

    override fun remove(tracker: TrackerType) {
        coroutineScope.launch {
            // List minus drops only the first matching entry, so a type added twice stays until
            // removed twice.
            trackersState.update { it - tracker }
        }
    }
}

/** The kinds of tracker that register while they run. */
enum class TrackerType { PAGE, AD, VIDEO }

/** Whether segment events are published on their own; the registry's name for [AggregationState]. */
typealias PageTrackingState = AggregationState
