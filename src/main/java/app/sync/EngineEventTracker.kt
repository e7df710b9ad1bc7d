/*
 * Kept separate so event trackers see no other engine call.
 */
package app.sync

import com.welredor.android.engine.model.Event

/** Runs new events through the initialised engine. */
interface EngineEventTracker {
    fun trackEvents(events: List<Event>)
}
