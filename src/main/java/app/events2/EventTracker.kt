/*
 * Suspending sink that takes a batch of pipeline steps in one call.
 */
package app.events2

/**
 * Records the steps of the event pipeline for the debug view.
 */
interface EventTracker {
    suspend fun record(actions: List<EventAction>)
}
