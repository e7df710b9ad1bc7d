package app.player2

import ad.playback.applyClearAutoHideTimer
import ad.playback.applyStateUpdateIsolated
import ad.playback.applyStateUpdateSuspending
import ad.playback.resetAutoHideUiTimer
import ad.playback.setBufferingFlag
import ad.playback.setControlsHiddenFlag
import ad.playback.setEndedFlag
import ad.playback.setLoadingFlag
import ad.playback.setShowControlsFlag
import ad.playback.setVideoSize
import ad.playback.setVisibilityToggle
import ad.playback.updatePlaybackProgress
import android.util.Size
import app.player.PlayerDispatcher
import app.player.state.PlayerUiState
import app.player.store.PlayerStore

/**
 * Every action runs inside withPlayer for the given playerId and forwards middleware to the
 * adStore update.
 */
fun PlayerStore.applySize(playerId: String, size: Size, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { setVideoSize(adStore, playerId, size, middleware) }
}

fun PlayerStore.applyDispatcher(playerId: String, dispatcher: PlayerDispatcher, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { updatePlaybackProgress(adStore, playerId, dispatcher, middleware) }
}

/**
 * Marks playback as ended for this player.
 */
fun PlayerStore.applyCommand(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { setEndedFlag(adStore, playerId, middleware) }
}

/**
 * Shows the controls, then restarts the auto-hide timer, so the hide countdown starts only once
 * the controls are visible.
 */
fun PlayerStore.applySequence(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        setShowControlsFlag(adStore, playerId, middleware)
        resetAutoHideUiTimer(adStore, playerId)
    }
}

/**
 * Unlike the other actions, this one takes no middleware; hiding controls passes none to
 * setControlsHiddenFlag.
 */
fun PlayerStore.applyClear(playerId: String) {
    withPlayer(playerId) { setControlsHiddenFlag(adStore, playerId) }
}

fun PlayerStore.applyIdle(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { applyStateUpdateIsolated(adStore, playerId, middleware) }
}

fun PlayerStore.applyStop(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { applyStateUpdateSuspending(adStore, playerId, middleware) }
}

fun PlayerStore.applyReset(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        applyClearAutoHideTimer(adStore, playerId, middleware)
    }
}

/**
 * Despite the name, this only sets the buffering flag to the given value; volume is not touched.
 */
fun PlayerStore.applyVolume(playerId: String, buffering: Boolean, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        setBufferingFlag(adStore, playerId, buffering, middleware)
    }
}

/**
 * Sets visibility from the given flag; mute state is not touched.
 */
fun PlayerStore.applyMute(playerId: String, visible: Boolean, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { setVisibilityToggle(adStore, playerId, visible, middleware) }
}

/**
 * Sets the loading flag from the given value; no seek position is passed.
 */
fun PlayerStore.applySeek(playerId: String, loading: Boolean, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        setLoadingFlag(adStore, playerId, loading, middleware)
    }
}
