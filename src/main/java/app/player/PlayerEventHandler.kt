/*
 * Adapts the action-handler interface onto one dispatcher: events come from the dispatcher's event
 * flow, and each incoming command is passed to it unchanged.
 */
package app.player

import app.playback.PlayerEvent
import kotlinx.coroutines.flow.Flow
import app.playback.ActionHandler
import app.playback.PlaybackCommand

class PlayerEventHandler(
    private val playerId: String,
    val dispatcher: PlayerDispatcher,
) : ActionHandler {

    override fun getTaskRunner(): Flow<PlayerEvent> {
        return dispatcher.eventFlow
    }

    override suspend fun handleAction(action: PlaybackCommand) {
        dispatcher.dispatchCommand(action)
    }
}
