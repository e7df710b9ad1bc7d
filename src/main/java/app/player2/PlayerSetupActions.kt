package app.player2

import ad.playback.PlaybackSetup
import app.environment.Environment
import app.player.PlayerDispatcher
import app.player.store.PlayerStore

// Runs the setup for the player, then invokes the middleware.
public fun PlayerStore.initializePlayer(
  playerId: String,
  licenseKey: String,
  embedId: String,
  apiHost: String? = null,
  userAgent: String? = null,
  clientVersion: String? = null,
  deviceId: String? = null,
  sessionToken: String?,
  environment: Environment,
  stateStore: PlayerDispatcher,
  middleware: () -> Unit = {},
): Unit = runForPlayer(playerId) {
  // sessionToken has no default, so callers must pass it even when null; the other optional
  // strings default to null.
  PlaybackSetup.setupPlayerState(
    controller(),
    playerId,
    licenseKey,
    embedId,
    apiHost,
    userAgent,
    clientVersion,
    deviceId,
    sessionToken,
    environment,
    stateStore,
  )
  // Runs after setupPlayerState returns, inside the same runForPlayer block.
  middleware()
}
