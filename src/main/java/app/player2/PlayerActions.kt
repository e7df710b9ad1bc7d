/*
 * Exposes player UI and ad actions as PlayerStore extension functions, each passing adStore and a
 * player id to a helper from ad.playback. Every function except flushPlayers and resetAllPlayers
 * does its work inside withPlayer(playerId). UI actions take an optional middleware over
 * PlayerUiState, and ad actions take one over AdState. Where a middleware parameter exists it
 * defaults to a no-op lambda, except in advanceToNextAd.
 */
package app.player2

import ad.playback.applyClearAutoHideTimer
import ad.playback.onAdError
import ad.playback.setAdPlaying
import ad.playback.setAdTime
import ad.playback.showNextAd
import ad.playback.markAdShowing
import ad.playback.onAdClicked
import ad.playback.finishAd
import ad.playback.onAdLoaded
import ad.playback.onPlaybackIdle
import ad.playback.onPlaybackReset
import ad.playback.onAdSkipped
import ad.playback.onAdStarted
import ad.playback.onAdClickTracked
import ad.playback.onAdRequested
import ad.playback.onVideoStarted
import ad.playback.setAdDuration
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
 * Forwards size unchanged to setVideoSize; the middleware is handed over as is, so a caller that
 * wants to see the resulting PlayerUiState passes its own lambda.
 */
fun PlayerStore.applySize(playerId: String, size: Size, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { setVideoSize(adStore, playerId, size, middleware) }
}

fun PlayerStore.stopNextVideoCountdown(playerId: String, dispatcher: PlayerDispatcher, middleware: (PlayerUiState) -> Unit = {}) {
    // The dispatcher is passed through to updatePlaybackProgress together with adStore and the id;
    // no other UI action in this file takes a PlayerDispatcher.
    withPlayer(playerId) { updatePlaybackProgress(adStore, playerId, dispatcher, middleware) }
}

/**
 * Pauses the next-video countdown of the end card.
 */
fun PlayerStore.pauseNextVideoCountdown(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    // Delegates to setEndedFlag, which receives no value argument, unlike the setBufferingFlag and
    // setLoadingFlag calls below.
    withPlayer(playerId) { setEndedFlag(adStore, playerId, middleware) }
}

fun PlayerStore.showUi(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        // The middleware goes only to setShowControlsFlag; resetAutoHideUiTimer runs after it in
        // the same withPlayer block and gets just adStore and the id.
        setShowControlsFlag(adStore, playerId, middleware)
        resetAutoHideUiTimer(adStore, playerId)
    }
}

/**
 * Unlike showUi, this takes no middleware and makes no timer call of its own.
 */
fun PlayerStore.hideUi(playerId: String) {
    withPlayer(playerId) { setControlsHiddenFlag(adStore, playerId) }
}

fun PlayerStore.keepUiWhilePaused(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { applyStateUpdateIsolated(adStore, playerId, middleware) }
}

/**
 * Goes through applyStateUpdateSuspending rather than setLoadingFlag, which applyPosterVisible
 * uses with an explicit visibility value.
 */
fun PlayerStore.hidePoster(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { applyStateUpdateSuspending(adStore, playerId, middleware) }
}

fun PlayerStore.cancelAutoHideUiTimer(playerId: String, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        applyClearAutoHideTimer(adStore, playerId, middleware)
    }
}

/**
 * Sets the buffering flag of the playback state to the given value.
 */
fun PlayerStore.applyBuffering(playerId: String, buffering: Boolean, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        setBufferingFlag(adStore, playerId, buffering, middleware)
    }
}

/**
 * Sets the fullscreen flag from the given value.
 */
fun PlayerStore.applyFullscreen(playerId: String, fullscreen: Boolean, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) { setVisibilityToggle(adStore, playerId, fullscreen, middleware) }
}

/**
 * Shows or hides the poster from the given flag.
 */
fun PlayerStore.applyPosterVisible(playerId: String, visible: Boolean, middleware: (PlayerUiState) -> Unit = {}) {
    withPlayer(playerId) {
        setLoadingFlag(adStore, playerId, visible, middleware)
    }
}


/**
 * Each action here runs inside withPlayer for the given playerId and forwards adStore and
 * that id to the matching AdStateHelpers call; each wrapper is named after what its helper does.
 */
public fun PlayerStore.reportAdError(
  playerId: String,
  errorCode: Int,
  errorMessage: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  // errorCode and errorMessage are forwarded exactly as given; no mapping or validation happens at
  // this layer.
  onAdError(adStore, playerId, errorCode, errorMessage, middleware)
}

/**
 * playing is stored as the ad's isPlaying flag.
 */
public fun PlayerStore.applyAdPlaying(
  playerId: String,
  playing: Boolean,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  setAdPlaying(adStore, playerId, playing, middleware)
}

/**
 * time, the ad's position in seconds, is stored unchanged as adTime.
 */
public fun PlayerStore.applyAdTime(
  playerId: String,
  time: Double,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  // No clamping against adDuration is done here, so a time past the ad's end reaches setAdTime
  // unchanged.
  setAdTime(adStore, playerId, time, middleware)
}

/**
 * middleware has no default, so every caller must supply one; the AdsParametersBuilder is passed
 * to showNextAd untouched.
 */
public fun PlayerStore.advanceToNextAd(
  playerId: String,
  adsParametersBuilder: AdsParametersBuilder,
  middleware: (AdState) -> Unit,
): Unit = withPlayer(playerId) {
  showNextAd(adStore, playerId, adsParametersBuilder, middleware)
}

/**
 * No middleware parameter, so a caller cannot observe the resulting AdState through this call.
 */
public fun PlayerStore.markAdActive(playerId: String): Unit = withPlayer(playerId) {
  markAdShowing(adStore, playerId)
}

public fun PlayerStore.trackAdClicked(playerId: String): Unit = withPlayer(playerId) {
  onAdClicked(adStore, playerId)
}

public fun PlayerStore.finishCurrentAd(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  finishAd(adStore, playerId, middleware)
}

public fun PlayerStore.trackAdLoaded(playerId: String): Unit = withPlayer(playerId) {
  onAdLoaded(adStore, playerId)
}

/**
 * Not scoped to one player: onPlaybackIdle gets only the controller, with no withPlayer wrapper.
 */
public fun PlayerStore.flushPlayers(): Unit = adStore.onPlaybackIdle()

/**
 * Like flushPlayers, this skips withPlayer and passes no playerId.
 */
public fun PlayerStore.resetAllPlayers(): Unit = adStore.onPlaybackReset()

public fun PlayerStore.trackAdSkipped(playerId: String): Unit = withPlayer(playerId) {
  onAdSkipped(adStore, playerId)
}

/**
 * trackAdStarted and trackAdRequested are the only track wrappers here that accept an AdState
 * middleware.
 */
public fun PlayerStore.trackAdStarted(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  onAdStarted(adStore, playerId, middleware)
}

public fun PlayerStore.trackAdClickTracked(playerId: String): Unit = withPlayer(playerId) {
  onAdClickTracked(adStore, playerId)
}

public fun PlayerStore.trackAdRequested(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  onAdRequested(adStore, playerId, middleware)
}

public fun PlayerStore.trackVideoStarted(playerId: String): Unit = withPlayer(playerId) {
  onVideoStarted(adStore, playerId)
}

/**
 * duration, the ad's length in seconds, is stored as adDuration.
 */
public fun PlayerStore.applyAdDuration(
  playerId: String,
  duration: Double,
  middleware: (AdState) -> Unit = {},
): Unit = withPlayer(playerId) {
  // No unit conversion or range check happens here, so a negative or NaN Double reaches
  // setAdDuration as is.
  setAdDuration(adStore, playerId, duration, middleware)
}

fun PlayerStore.setInPictureInPicture(playerId: String, pip: Boolean) {
    // Unlike the other actions, this writes state directly rather than through an ad.playback
    // helper. updateState is called with PlayerUiState as its type argument, and copy replaces
    // only isPipMode, keeping every other field of the current state; for example, pip = true
    // yields the same state with isPipMode set to true.
    withPlayer(playerId) { adStore.updateState<PlayerUiState>(playerId) { it.copy(isPipMode = pip) } }
}
