/*
 * Turns every recorded action into a value on one shared flow, which debugActions returns to its
 * collector. Segments and attached cohorts become maps keyed by fixed names; event actions are
 * emitted as they are.
 */
package debug

import app.events2.DebugActionProvider
import app.events2.EventAction
import app.events2.EventTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Queues the recorded actions for the debug action collector that the SDK was started with.
 */
class DebugQueue : DebugActionProvider, DebugActionRecorder, EventTracker {
    /**
     * Replay 1 means a collector that arrives late receives only the most recent action.
     */
    private val actions = MutableSharedFlow<Any?>(replay = 1)

    override fun debugActions(): Flow<Any?> = actions

    override suspend fun recordSegments(segments: List<String>) = actions.emit(mapOf("segments" to segments))

    override suspend fun recordCohortsAttached(adServer: String, cohortIds: List<String>) =
        actions.emit(mapOf("adServer" to adServer, "cohortsAttached" to cohortIds))

    override suspend fun record(actions: List<EventAction>) = actions.forEach { this.actions.emit(it) }
}
