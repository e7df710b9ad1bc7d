package app.player2

import ad.playback.applyClearAutoHideTimer
import ad.playback.onAdError
import ad.playback.setAdPaused
import ad.playback.setAdVolume
import ad.playback.showNextAd
import ad.playback.markAdShowing
import ad.playback.onAdClicked
import ad.playback.finishAd
import ad.playback.loadAd
import ad.playback.onPlaybackIdle
import ad.playback.onPlaybackReset
import ad.playback.onAdSkipped
import ad.playback.onAdStarted
import ad.playback.onAdClickTracked
import ad.playback.onAdRequested
import ad.playback.onVideoStarted
import ad.playback.setAdProgress
import app.ads.AdsParametersBuilder
import app.player.state.AdState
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
import app.store.updateState
import app.store.PlayerStore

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


/**
 * Each action here runs inside withPlayer for the given playerId and forwards adStore and
 * that id to the matching AdStateHelpers call; names of these wrappers do not match the helper
 * they call, so go by the helper.
 */
public fun PlayerStore.sendMessage(
  playerId: String,
  diagnosticCode: Int,
  message: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  onAdError(adStore, playerId, diagnosticCode, message, middleware)
}

/**
 * pauseState is passed as the ad paused flag.
 */
public fun PlayerStore.setBooleanProperty(
  playerId: String,
  pauseState: Boolean,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  setAdPaused(adStore, playerId, pauseState, middleware)
}

/**
 * currentVolumeLevel is passed through unchanged as the ad volume.
 */
public fun PlayerStore.setDoubleProperty(
  playerId: String,
  currentVolumeLevel: Double,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  setAdVolume(adStore, playerId, currentVolumeLevel, middleware)
}

/**
 * middleware has no default here, unlike the other actions, so every caller must supply one.
 */
public fun PlayerStore.startAds(
  playerId: String,
  adsParametersBuilder: AdsParametersBuilder,
  middleware: (AdState) -> Unit,
): Unit = withPlayer(playerId) {
  showNextAd(adStore, playerId, adsParametersBuilder, middleware)
}

public fun PlayerStore.handlePlayer(playerId: String): Unit = withPlayer(playerId) {
  markAdShowing(adStore, playerId)
}

public fun PlayerStore.resumePlayer(playerId: String): Unit = withPlayer(playerId) {
  onAdClicked(adStore, playerId)
}

public fun PlayerStore.applyPlayer(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  finishAd(adStore, playerId, middleware)
}

public fun PlayerStore.releaseAdPlayer(playerId: String): Unit = withPlayer(playerId) {
  loadAd(adStore, playerId)
}

/**
 * Not scoped to one player: onPlaybackIdle gets only the controller, with no withPlayer wrapper.
 */
public fun PlayerStore.flushPlayers(): Unit = adStore.onPlaybackIdle()

/**
 * Like flushPlayers, this skips withPlayer and passes no playerId.
 */
public fun PlayerStore.resetAllPlayers(): Unit = adStore.onPlaybackReset()

public fun PlayerStore.closePlayer(playerId: String): Unit = withPlayer(playerId) {
  onAdSkipped(adStore, playerId)
}

public fun PlayerStore.configurePlayer(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  onAdStarted(adStore, playerId, middleware)
}

public fun PlayerStore.resetAdPlayer(playerId: String): Unit = withPlayer(playerId) {
  onAdClickTracked(adStore, playerId)
}

public fun PlayerStore.updatePlayer(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  onAdRequested(adStore, playerId, middleware)
}

public fun PlayerStore.stopPlayer(playerId: String): Unit = withPlayer(playerId) {
  onVideoStarted(adStore, playerId)
}

/**
 * fastForwardLevel is passed as the ad progress value.
 */
public fun PlayerStore.seekPlayer(
  playerId: String,
  fastForwardLevel: Double,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  setAdProgress(adStore, playerId, fastForwardLevel, middleware)
}

fun PlayerStore.setInPictureInPicture(playerId: String, pip: Boolean) {
    withPlayer(playerId) { adStore.updateState<PlayerUiState>(playerId) { it.copy(isPipMode = pip) } }
}
