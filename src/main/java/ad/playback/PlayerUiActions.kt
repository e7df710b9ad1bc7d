/*
 * Each action rewrites one player's PlayerUiState in the store through ui and, when the store
 * returns the new state, passes it to the caller's middleware. The two timers in that state are
 * coroutine jobs, and an action that ends one cancels it and nulls the field in the same update.
 * resetAutoHideUiTimer starts a job that later calls setControlsHiddenFlag, which cancels and
 * clears it again. StateEntry.updateState works on the playback state instead.
 */
package ad.playback

import android.util.Size
import app.player.PlayerDispatcher
import app.player.state.PlaybackState
import app.player.state.PlayerUiState
import app.store.AdStore
import app.store.StateEntry
import app.store.updateState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The actions on a player's UI state; each hands the new state to its middleware. */
private fun AdStore.ui(playerId: String, middleware: (PlayerUiState) -> Unit, transform: (PlayerUiState) -> PlayerUiState) {
    // The middleware runs only when updateState returns a state; a null result skips it.
    updateState(playerId, transform)?.let(middleware)
}

fun setVideoSize(store: AdStore, playerId: String, size: Size, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.copy(size = size) }

/** Stops the next-video countdown of the end card. */
fun updatePlaybackProgress(store: AdStore, playerId: String, dispatcher: PlayerDispatcher, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.autoNextTimer?.cancel(); it.copy(autoNextTimer = null, nextVideoStopped = true) }

/** Pauses the next-video countdown of the end card. */
fun setEndedFlag(store: AdStore, playerId: String, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.copy(nextVideoPause = true) }

fun setShowControlsFlag(store: AdStore, playerId: String, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.copy(isUiVisible = true) }

/**
 * The empty default lets the auto-hide timer call this without a middleware.
 */
fun setControlsHiddenFlag(store: AdStore, playerId: String, middleware: (PlayerUiState) -> Unit = {}) =
    store.ui(playerId, middleware) { it.autoHideUiTimer?.cancel(); it.copy(isUiVisible = false, autoHideUiTimer = null) }

/** Restarts the timer that hides the controls after the template's delay. */
fun resetAutoHideUiTimer(store: AdStore, playerId: String) {
    val entry = store.entry(playerId)
    // The old timer is cancelled before a new one starts, so at most one hide is pending and each
    // call restarts the full delay.
    store.ui(playerId, {}) { state ->
        state.autoHideUiTimer?.cancel()
        // The job runs in the entry's scope and ends with it. When autoHideUi is off, the field
        // becomes null and the controls stay.
        val timer = if (state.autoHideUi) entry.scope.launch {
            delay(state.autoHideUiDelay)
            setControlsHiddenFlag(store, playerId)
        } else null
        state.copy(autoHideUiTimer = timer)
    }
}

/** Paused: the controls stay until the next play. */
fun applyStateUpdateIsolated(store: AdStore, playerId: String, middleware: (PlayerUiState) -> Unit) =
    applyClearAutoHideTimer(store, playerId, middleware)

/** Playing: the poster gives way to the video. */
fun applyStateUpdateSuspending(store: AdStore, playerId: String, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.copy(isPosterVisible = false) }

/**
 * Only the timer goes: isUiVisible is left as it is, so shown controls stay shown.
 */
fun applyClearAutoHideTimer(store: AdStore, playerId: String, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.autoHideUiTimer?.cancel(); it.copy(autoHideUiTimer = null) }

fun setBufferingFlag(store: AdStore, playerId: String, buffering: Boolean, middleware: (PlayerUiState) -> Unit) {
    store.updateState<PlaybackState>(playerId) { it.copy(isBuffering = buffering) }
    // Buffering lives in PlaybackState, so an identity transform is used only to hand the current
    // UI state to the middleware.
    store.ui(playerId, middleware) { it }
}

fun setVisibilityToggle(store: AdStore, playerId: String, fullscreen: Boolean, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.copy(isFullscreen = fullscreen) }

fun setLoadingFlag(store: AdStore, playerId: String, loading: Boolean, middleware: (PlayerUiState) -> Unit) =
    store.ui(playerId, middleware) { it.copy(isPosterVisible = loading) }

/** Applies the playback state to a player through [applyBlock], then stores [mapToState]'s result. */
suspend fun StateEntry.updateState(applyBlock: (PlaybackState) -> Unit, mapToState: (PlaybackState) -> PlaybackState) {
    // applyBlock and mapToState both get the value read here, so applyBlock sees the state as it
    // was before the mapping.
    val state = playbackState.value
    applyBlock(state)
    playbackState.value = mapToState(state)
}
