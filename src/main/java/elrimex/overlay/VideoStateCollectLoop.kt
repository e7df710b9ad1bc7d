package elrimex.overlay

import app.player.PlayerInstance
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every playback state of [player] to the ad controls of [view].
 */
internal class VideoStateCollectLoop(
    private val player: PlayerInstance,
    private val view: AdOverlayView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until the calling coroutine is cancelled, so this loop never returns on
        // its own.
        player.getPlayerState().playbackState.collect {
            view.adControls.updatePlaybackState(it)
        }
    }
}
