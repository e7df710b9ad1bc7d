/*
 * Wraps one player event for one video as a suspend function of a coroutine scope; invoking it
 * forwards the event through the dispatcher and ignores the scope.
 */
package ad.playback

import app.playback.PlayerEvent
import kotlinx.coroutines.CoroutineScope
import app.player.PlayerDispatcher
import app.store.AdStore

class TrackingInvocation(
    private val store: AdStore,
    private val dispatcher: PlayerDispatcher,
    private val videoId: String,
    private val event: PlayerEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        dispatchPlayerEvent(store, dispatcher, videoId, event)
    }
}
