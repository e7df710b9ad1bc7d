/*
 * Adapts a suspending function into a FlowCollector, so every emitted PlaybackCommand is handed
 * straight to that function in emission order.
 */
package app.player

import app.playback.PlaybackCommand
import kotlinx.coroutines.flow.FlowCollector

internal class CommandCollector(
    private val action: suspend (PlaybackCommand) -> Unit,
) : FlowCollector<PlaybackCommand> {
    private suspend fun invokeProcessor(command: PlaybackCommand) {
        action.invoke(command)
    }

    override suspend fun emit(value: PlaybackCommand) {
        invokeProcessor(command = value)
    }
}
