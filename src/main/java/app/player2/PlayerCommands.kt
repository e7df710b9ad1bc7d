/*
 * Extension functions on PlayerStore that each resolve one player through withPlayer and forward
 * to a call on its playback, passing adStore and the player id along. Optional middleware
 * callbacks receive the resulting PlaybackState and default to a no-op. Some commands also manage
 * state updates, and wherever both appear, clearStateUpdates is called before startStateUpdates.
 */
package app.player2

import app.player.PlayerDispatcher
import app.player.state.PlaybackState
import app.playback.PlayerEvent
import app.store.PlayerStore

internal fun PlayerStore.startPlayback(
    playerId: String,
    autoPlay: Boolean,
    middleware: (PlaybackState) -> Unit = {},
) = withPlayer(playerId) {
    // setLoading runs for either autoPlay value, but state updates are reset only when autoPlay is
    // true.
    playback.setLoading(adStore, playerId, autoPlay, middleware)
    if (autoPlay) {
        playback.clearStateUpdates(adStore, playerId)
        playback.startStateUpdates(adStore, playerId)
    }
}

internal fun PlayerStore.setVolume(
    playerId: String,
    volume: Float,
    middleware: (PlaybackState) -> Unit = {},
) = withPlayer(playerId) { playback.setVolume(adStore, playerId, volume, middleware) }

internal fun PlayerStore.restoreState(
    playerId: String,
    stateStore: PlayerDispatcher,
) = withPlayer(playerId) { playback.restoreFromStore(adStore, playerId, stateStore) }

internal fun PlayerStore.stopPlayback(playerId: String) =
    withPlayer(playerId) { playback.pause(adStore, playerId) }

internal fun PlayerStore.setMuted(
    playerId: String,
    muted: Boolean,
) = withPlayer(playerId) { playback.replay(adStore, playerId, muted) }

internal fun PlayerStore.resetPlayer(playerId: String) =
    withPlayer(playerId) { playback.resume(adStore, playerId) }

/**
 * Tracks the new position; if the player had ended and the position lies before the end,
 * calls onVideoEnded with autoPlay off.
 */
internal fun PlayerStore.syncPlaybackPosition(
    playerId: String,
    position: Double,
    dispatcher: PlayerDispatcher,
    middleware: (PlaybackState) -> Unit = {},
) = withPlayer(playerId) {
    playback.trackProgress(adStore, playerId, position, dispatcher, middleware)
    // The state is read after trackProgress has run, so the check sees the state as that call
    // leaves it.
    val state = adStore.entry(playerId).playbackState.value
    // Example: with duration 120.0 and an ended state, position 30.0 calls onVideoEnded with
    // autoPlay false and an empty middleware, while position 120.0 skips it.
    if (state.hasEnded && position < state.duration) {
        playback.onVideoEnded(adStore, playerId, false, dispatcher, {})
    }
}

internal fun PlayerStore.seekTo(
    playerId: String,
    position: Double,
    middleware: (PlaybackState) -> Unit = {},
) = withPlayer(playerId) { playback.setProgress(adStore, playerId, position, middleware) }

internal fun PlayerStore.loadState(
    playerId: String,
    autoPlay: Boolean,
    stateStore: PlayerDispatcher,
    middleware: (PlaybackState) -> Unit = {},
) = withPlayer(playerId) {
    // The caller's autoPlay and middleware pass straight through, unlike syncPlaybackPosition,
    // which always uses false and a no-op.
    playback.onVideoEnded(
        adStore,
        playerId,
        autoPlay,
        stateStore,
        middleware,
    )
}

internal fun PlayerStore.setRepeat(
    playerId: String,
    repeat: Boolean,
    middleware: (PlaybackState) -> Unit = {},
) = withPlayer(playerId) {
    // The repeat flag goes only to setBuffering, and the updates then restart regardless of the
    // flag.
    playback.setBuffering(adStore, playerId, repeat, middleware)
    playback.clearStateUpdates(adStore, playerId)
    playback.startStateUpdates(adStore, playerId)
}

internal fun PlayerStore.releasePlayer(playerId: String) =
    withPlayer(playerId) { playback.reportError(adStore, playerId) }

internal fun PlayerStore.playWithEvents(
    playerId: String,
    autoPlay: Boolean,
    dispatchEvent: (PlayerEvent) -> Unit,
    middleware: (PlaybackState) -> Unit = {},
) = withPlayer(playerId) {
    // autoPlay picks the branch: true starts state updates without clearing them first, and false
    // only clears them.
    playback.setLoopState(adStore, playerId, autoPlay, dispatchEvent, middleware)
    if (autoPlay) {
        playback.startStateUpdates(adStore, playerId)
    } else {
        playback.clearStateUpdates(adStore, playerId)
    }
}

internal fun PlayerStore.setDuration(playerId: String, duration: Double) =
    withPlayer(playerId) { playback.setDuration(adStore, playerId, duration) }

internal fun PlayerStore.setSeeking(playerId: String, seeking: Boolean) =
    withPlayer(playerId) { playback.setSeeking(adStore, playerId, seeking) }
