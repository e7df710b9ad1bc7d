package app.player2

import app.ads.AdsParametersBuilder
import app.player.state.AdState
import app.player.store.PlayerStore
import ad.playback.AdStateHelpers

/**
 * Each action here runs inside runForPlayer for the given playerId and forwards controller() and
 * that id to the matching AdStateHelpers call; names of these wrappers do not match the helper
 * they call, so go by the helper.
 */
public fun PlayerStore.sendMessage(
  playerId: String,
  diagnosticCode: Int,
  message: String,
  middleware: (AdState) -> Unit = {},
): Unit = runForPlayer(playerId) {
  AdStateHelpers.onAdError(controller(), playerId, diagnosticCode, message, middleware)
}

/**
 * pauseState is passed as the ad paused flag.
 */
public fun PlayerStore.setBooleanProperty(
  playerId: String,
  pauseState: Boolean,
  middleware: (AdState) -> Unit = {},
): Unit = runForPlayer(playerId) {
  AdStateHelpers.setAdPaused(controller(), playerId, pauseState, middleware)
}

/**
 * currentVolumeLevel is passed through unchanged as the ad volume.
 */
public fun PlayerStore.setDoubleProperty(
  playerId: String,
  currentVolumeLevel: Double,
  middleware: (AdState) -> Unit = {},
): Unit = runForPlayer(playerId) {
  AdStateHelpers.setAdVolume(controller(), playerId, currentVolumeLevel, middleware)
}

/**
 * middleware has no default here, unlike the other actions, so every caller must supply one.
 */
public fun PlayerStore.startAds(
  playerId: String,
  adsParametersBuilder: AdsParametersBuilder,
  middleware: (AdState) -> Unit,
): Unit = runForPlayer(playerId) {
  AdStateHelpers.showNextAd(controller(), playerId, adsParametersBuilder, middleware)
}

public fun PlayerStore.handlePlayer(playerId: String): Unit = runForPlayer(playerId) {
  AdStateHelpers.applyStateUpdate(controller(), playerId)
}

public fun PlayerStore.resumePlayer(playerId: String): Unit = runForPlayer(playerId) {
  AdStateHelpers.onAdClicked(controller(), playerId)
}

public fun PlayerStore.applyPlayer(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = runForPlayer(playerId) {
  AdStateHelpers.finishAd(controller(), playerId, middleware)
}

public fun PlayerStore.releasePlayer(playerId: String): Unit = runForPlayer(playerId) {
  AdStateHelpers.loadAd(controller(), playerId)
}

/**
 * Not scoped to one player: onPlaybackIdle gets only the controller, with no runForPlayer wrapper.
 */
public fun PlayerStore.flushPlayers(): Unit = AdStateHelpers.onPlaybackIdle(controller())

/**
 * Like flushPlayers, this skips runForPlayer and passes no playerId.
 */
public fun PlayerStore.resetAllPlayers(): Unit = AdStateHelpers.onPlaybackReset(controller())

public fun PlayerStore.closePlayer(playerId: String): Unit = runForPlayer(playerId) {
  AdStateHelpers.onAdSkipped(controller(), playerId)
}

public fun PlayerStore.configurePlayer(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = runForPlayer(playerId) {
  AdStateHelpers.onAdStarted(controller(), playerId, middleware)
}

public fun PlayerStore.resetPlayer(playerId: String): Unit = runForPlayer(playerId) {
  AdStateHelpers.onAdClickTracked(controller(), playerId)
}

public fun PlayerStore.updatePlayer(
  playerId: String,
  middleware: (AdState) -> Unit = {},
): Unit = runForPlayer(playerId) {
  AdStateHelpers.onAdRequested(controller(), playerId, middleware)
}

public fun PlayerStore.stopPlayer(playerId: String): Unit = runForPlayer(playerId) {
  AdStateHelpers.onVideoStarted(controller(), playerId)
}

/**
 * fastForwardLevel is passed as the ad progress value.
 */
public fun PlayerStore.seekPlayer(
  playerId: String,
  fastForwardLevel: Double,
  middleware: (AdState) -> Unit = {},
): Unit = runForPlayer(playerId) {
  AdStateHelpers.setAdProgress(controller(), playerId, fastForwardLevel, middleware)
}
