package app.player2

import app.player.state.TrackingState
import store.PlayerStore

/**
 * The event callback and middleware both receive each TrackingState update.
 */
internal fun PlayerStore.sendWithCallback(
    playerId: String,
    middleware: (TrackingState) -> Unit = {},
    eventCallback: (TrackingState) -> Unit,
) = withPlayer(playerId) { playback.applyUpdate(adStore(), playerId, eventCallback, middleware) }
