/*
 * Holds one player's two queues. Commands go into a buffered channel that a single coroutine
 * drains through a CommandCollector once startProcessing has been called. Events go into an
 * unlimited channel that is read from eventFlow. A pendingAction, if set, runs once before the
 * next command is queued.
 */
package app.player

import elrimex.core.DebugLog
import app.playback.PlaybackCommand
import app.playback.PlayerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PlayerDispatcher(
    internal val playerId: String,
    private val eventContextProvider: PlayerInfoFactory,
) {
    private val commandChannel: Channel<PlaybackCommand> = Channel(Channel.BUFFERED)
    private val commandFlow: Flow<PlaybackCommand> = commandChannel.receiveAsFlow()
    var pendingAction: (suspend () -> Unit)? = null
    var lastCommand: PlaybackCommand? = null

    /**
     * Unlimited: a slow collector still gets every event, in order.
     */
    private val eventChannel: Channel<PlayerEvent> = Channel(Channel.UNLIMITED)
    internal val eventFlow: Flow<PlayerEvent> = eventChannel.receiveAsFlow()

    private var scope: CoroutineScope? = null

    /**
     * With no scope, before startProcessing or after cancelProcessing, the command is dropped
     * without any log.
     */
    internal fun postCommand(command: PlaybackCommand) {
        scope?.launch { dispatchCommand(command) }
    }

    internal fun cancelProcessing() {
        scope?.cancel()
        scope = null
    }

    internal suspend fun dispatchEvent(event: PlayerEvent) {
        event.context = eventContextProvider.createPlayerInfo(playerId = playerId)
        DebugLog.log { "dispatchEvent: $event $playerId" }
        eventChannel.send(event)
    }

    internal suspend fun dispatchCommand(command: PlaybackCommand) {
        DebugLog.log { "dispatch command: $command $playerId" }
        runPendingAction()
        commandChannel.send(command)
    }

    /**
     * The field is cleared before the action runs, so an action that dispatches another command
     * does not run itself again.
     */
    internal suspend fun runPendingAction() {
        if (pendingAction != null) {
            val tmp = pendingAction
            pendingAction = null
            tmp!!.invoke()
        }
    }

    internal fun startProcessing(processor: suspend (PlaybackCommand) -> Unit) {
        scope?.cancel()
        // Any previous collector is cancelled first. receiveAsFlow gives each command to only one
        // collector, so the new one receives whatever is still buffered.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).apply {
            launch {
                commandFlow.collect(CommandCollector(action = processor))
            }
        }
    }
}
