/*
 * Takes DebugQueue's place when there is no queue: every record call returns at once, discarding
 * its input, and the action flow completes without any value.
 */
package debug

import app.events2.DebugActionProvider
import app.events2.EventAction
import app.events2.EventTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Used when there is no debug queue: nothing is recorded and no action is emitted.
 */
object NoOpDebugActions : DebugActionProvider, DebugActionRecorder, EventTracker {
    override fun debugActions(): Flow<Any?> = emptyFlow()

    override suspend fun recordSegments(segments: List<String>) = Unit

    override suspend fun recordCohortsAttached(adServer: String, cohortIds: List<String>) = Unit

    override suspend fun record(actions: List<EventAction>) = Unit
}
