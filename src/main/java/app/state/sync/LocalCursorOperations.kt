package app.state.sync

import app.metrics2.StateSnapshot
import app.sync.EngineSink
import app.sync.PipBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asCoroutineDispatcher

/** The newest update and deletion times seen for a synced key. */
data class LocalCursorOperations(val newKeys: Long, val deletedKeys: Long)

/** The newest of [times], which come oldest first; 0 when there are none. */
fun last(times: List<Long>): Long = times.lastOrNull() ?: 0L

/** Resolves, on the engine's scheduler, the key that links [snapshot] to each remote update. */
fun Flow<StateSnapshot>.resolveLinks(snapshot: StateSnapshot, engineSink: EngineSink, pipBuilder: PipBuilder): Flow<String> =
    map { remote -> engineSink.stateKey(snapshot, remote) }.flowOn(pipBuilder.scheduler().asCoroutineDispatcher())
