package elrimex.overlay

import app.player.PlayerInstance
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every ad state of [player] to the ad controls of [view] and to the view itself.
 */
internal class AdStateCollectLoop(
    private val player: PlayerInstance,
    private val view: AdOverlayView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        player.getPlayerState().adState.collect {
            // The ad controls are updated before the overlay applies visibility and insets for the
            // same state.
            view.adControls.updateAdState(it)
            view.applyAdState(it)
        }
    }
}
