/*
 * Each call builds a new PipStateTracker for one player id and dispatcher, and all of them share
 * the factory's single PlayerStore.
 */
package app.ads

import app.player.PlayerDispatcher
import app.store.PlayerStore
import playback.tracking.PipStateTracker

/** Creates the picture-in-picture tracker of a player instance. */
class SessionFactory(private val store: PlayerStore) {
    fun createSession(playerId: String, mediaPlayerHost: PlayerDispatcher): PipStateTracker =
        PipStateTracker(playerId, mediaPlayerHost, store)
}
