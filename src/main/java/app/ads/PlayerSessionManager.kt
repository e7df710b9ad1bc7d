/*
 * Keeps one PlayerInstance per player id in an in-memory map, building each from the same
 * collaborators passed to this manager, so repeat lookups for an id reuse one instance until
 * removeSession drops it.
 */
package app.ads

import app.player.CommandProcessor
import app.player.PlayerInfoFactory
import app.player.PlayerInstance
import app.store.PlayerStore
import elrimex.core.UriParser

class PlayerSessionManager(
    private val playerBuilder: AdsLoaderBuilder,
    private val pipBuilder: SessionFactory,
    private val adsLoaderBuilder: ImaAdsController,
    private val adsParametersBuilder: AdsParametersBuilder,
    private val uriParser: UriParser,
    private val store: PlayerStore,
    private val eventContextProvider: PlayerInfoFactory,
    private val commandCollector: CommandProcessor,
) {
    /**
     * Keyed by playerId; entries are added only by getOrCreateSession and dropped only by
     * removeSession.
     */
    private val sessions = mutableMapOf<String, PlayerInstance>()

    fun getOrCreateSession(playerId: String): PlayerInstance {
        // getOrPut runs the builder only when the id is absent, so a second call with the same id
        // returns the first instance.
        return sessions.getOrPut(playerId) {
            PlayerInstance(
                playerId = playerId,
                playerBuilder = playerBuilder,
                pipBuilder = pipBuilder,
                adsLoaderBuilder = adsLoaderBuilder,
                adsParametersBuilder = adsParametersBuilder,
                uriParser = uriParser,
                store = store,
                eventContextProvider = eventContextProvider,
                commandProcessor = commandCollector,
            )
        }
    }

    fun removeSession(playerId: String) {
        // Only the map entry goes: nothing is called on the removed instance, and an unknown id is
        // a no-op.
        sessions.remove(playerId)
    }
}
