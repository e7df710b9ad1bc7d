package elrimex.overlay

import app.player.PlayerInstance
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every data state of [player] to the ad controls of [view].
 */
internal class MediaItemCollectLoop(
    private val player: PlayerInstance,
    private val view: AdOverlayView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the ad controls receive data states here; the overlay's applyPlaylistItem is not
        // called from this loop.
        player.getPlayerState().dataState.collect {
            view.adControls.updateDataState(it)
        }
    }
}
