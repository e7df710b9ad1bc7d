package app.player2

import ad.playback.PlaybackSetup
import app.config.Environment
import app.player.PlayerDispatcher
import app.store.PlayerStore

// Runs the setup for the player, then invokes the middleware.
public fun PlayerStore.initializePlayer(
  playerId: String,
  licenseKey: String,
  embedId: String,
  mixId: String? = null,
  contentId: String? = null,
  applicationId: String? = null,
  adTagUrl: String? = null,
  consentString: String?,
  environment: Environment,
  mediaPlayerHost: PlayerDispatcher,
  middleware: () -> Unit = {},
): Unit = withPlayer(playerId) {
  // consentString has no default, so callers must pass it even when null; the other optional
  // strings default to null.
  PlaybackSetup.setupPlayerState(
    adStore,
    playerId,
    licenseKey,
    embedId,
    mixId,
    contentId,
    applicationId,
    adTagUrl,
    consentString,
    environment,
    mediaPlayerHost,
  )
  // Runs after setupPlayerState returns, inside the same withPlayer block.
  middleware()
}
