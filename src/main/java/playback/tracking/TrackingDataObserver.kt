/*
 * Registers a store callback for playerId that turns each VideoTrackingData into a tracking event
 * for the dispatcher until stop is called. Data that converts to null is dropped, and each
 * remaining item is dispatched on its own coroutine.
 */
package playback.tracking

import app.ads.VideoPlayerTrackingData
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import app.player2.sendWithCallback
import app.tracking2.VideoTrackingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.store.PlayerStore

class TrackingDataObserver(
    private val playerId: String,
    private val events: PlayerStore,
    private val dispatcher: PlayerDispatcher,
) {

    /**
     * Declared before the init block, so the scope exists before the callback can fire.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private fun onVideoTrackingData(videoTrackingData: VideoTrackingData) {
        VideoPlayerTrackingData.fromTrackingData(videoTrackingData)?.let { data ->
            scope.launch {
                dispatcher.dispatchEvent(PlayerEvent.OnTrackingEvent(data))
            }
        }

    }

    init {
        events.sendWithCallback(playerId) { videoTracking ->
            onVideoTrackingData(videoTracking)
        }
    }

    fun stop() {
        scope.cancel()
        // The scope is cancelled first, so no further dispatch is launched; the store is then
        // given an empty callback.
        events.sendWithCallback(playerId) { }
    }


}
