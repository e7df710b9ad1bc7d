package app.player2

import app.player.state.TrackingState
import app.tracking2.VideoTrackingData
import app.store.PlayerStore

/**
 * The event callback receives each tracking event; the middleware, the updated TrackingState.
 */
internal fun PlayerStore.sendWithCallback(
    playerId: String,
    middleware: (TrackingState) -> Unit = {},
    eventCallback: (VideoTrackingData) -> Unit,
) = withPlayer(playerId) { playback.applyUpdate(adStore, playerId, eventCallback, middleware) }
