package app.enrichment

import app.config.ConfigProvider
import pb.CoroutineScope
import pb.launch
import sb.Flow
import sb.MutableStateFlow
import sb.SharingStarted
import sb.combine
import sb.map
import sb.shareIn

internal class TrackerRegistry(
    configProvider: ConfigProvider,
    private val coroutineScope: CoroutineScope
) : SessionStore {

    private val trackersState = MutableStateFlow(listOf<TrackerType>())
    /**
     * When page tracking is restricted, it is disabled while a PAGE tracker is registered; replay
     * 1 gives late collectors the latest state.
     */
    private val trackedPages: Flow<PageTrackingState> = combine(
        configProvider.configurationFlow.map { it.restrictPageTracking },
        trackersState
    ) { enabled, trackers ->
        if (enabled) {
            if (trackers.contains(TrackerType.PAGE)) PageTrackingState.DISABLED else PageTrackingState.ENABLED
        } else {
            PageTrackingState.ENABLED
        }
    }.shareIn(coroutineScope, SharingStarted.a.d(), replay = 1)

    override fun add(tracker: TrackerType) {
        coroutineScope.launch {
            trackersState.emit(trackersState.value + tracker)
        }
    }

    override fun sessions(): Flow<PageTrackingState> = trackedPages

    /**
     * List minus removes only the first match, so a tracker added twice stays until removed twice.
     */
    override fun remove(tracker: TrackerType) {
        coroutineScope.launch {
            trackersState.emit(trackersState.value - tracker)
        }
    }
}
