package ad.playback

import app.player.state.AdState
import app.player.state.TrackingState
import app.store.updateState
import cache.sync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.tracking2.AdEvent2
import app.tracking2.VideoTrackingData
import app.store.AdStore
import elrimex.core.DebugLog

/**
 * SupervisorJob keeps one failed tracking launch from cancelling the others sharing this scope.
 */
private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

internal fun resolveSource(adState: AdState): String? {
    val adType = adState.currentAdWaterfallUnit?.adType
    val externalAdTagUrl = adState.externalAdTagUrl
    // Yields "EXTERNAL_INSTREAM" only when the external tag is the one currently playing.
    val externalSource = if (externalAdTagUrl != null && externalAdTagUrl == adState.currentTagUrl) {
        "EXTERNAL_INSTREAM"
    } else {
        null
    }
    // The waterfall unit's ad type takes priority over the external source.
    return adType ?: externalSource
}

internal suspend fun handleOnEvent(
    store: AdStore,
    canonicalAdTagUrl: String,
    onEvent: (VideoTrackingData) -> Unit,
    onUpdated: (TrackingState) -> Unit
) {
    val updated = store.updateState<TrackingState>(canonicalAdTagUrl) { oldValue ->
        oldValue.copy(onEvent = onEvent)
    }
    // The callback fires only when the store reports an updated state.
    if (updated != null) {
        onUpdated(updated)
    }
}

suspend fun trackAdMilestone(store: AdStore, videoId: String, trackingData: VideoTrackingData) {
    val configState = store.entry(videoId).configState.value
    val trackingState = store.entry(videoId).trackingState.value
    // The local callback runs before the network sync, so it still sees the event if the sync
    // fails.
    trackingState.onEvent.invoke(trackingData)

    try {
        sync(store.adRequest, trackingState, configState, trackingData)
    } catch (throwable: Throwable) {
        DebugLog.log("Could not track: ${throwable.message}")
    }
}

suspend fun trackAdMilestone(store: AdStore, videoId: String, event: AdEvent2): Job {
    // The state is read here, before launching, so the tracking data reflects the moment of the
    // event rather than a later one.
    val entry = store.entry(videoId)
    val trackingData = VideoTrackingData.create(
        event,
        entry.playbackState.value,
        entry.uiState.value,
        entry.dataState.value,
        resolveSource(entry.adState.value)
    )
    // Returns at once; the returned Job lets callers wait for or cancel the tracking.
    return scope.launch {
        trackAdMilestone(store, videoId, trackingData)
    }
}
