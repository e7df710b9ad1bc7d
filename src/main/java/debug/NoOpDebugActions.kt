package debug

import app.events2.DebugActionProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Used when there is no debug queue: nothing is recorded and no action is emitted.
 */
object NoOpDebugActions : DebugActionProvider, DebugActionRecorder {
    override fun debugActions(): Flow<Any?> = emptyFlow()

    override suspend fun recordSegments(segments: List<String>) = Unit

    override suspend fun recordCohortsAttached(adServer: String, cohortIds: List<String>) = Unit
}
