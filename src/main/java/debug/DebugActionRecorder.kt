/*
 * Two suspending record calls: segment lists, and cohort ids attached for an ad server.
 */
package debug

/**
 * Records the segments and attached cohorts for the debug view.
 */
interface DebugActionRecorder : TrackerAction {
    suspend fun recordSegments(segments: List<String>)

    suspend fun recordCohortsAttached(adServer: String, cohortIds: List<String>)
}
