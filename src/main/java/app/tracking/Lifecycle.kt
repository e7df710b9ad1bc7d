/*
 * ensureStarted adds the host's trackerType to the registry and releaseTracker removes it;
 * registerTracker and unregisterTracker forward to the abstract onTrackerCreated and
 * onTrackerClosed that implementations supply.
 */
package app.tracking

import app.enrichment.SessionStore
import app.enrichment.TrackerType
import java.io.Closeable

/**
 * A tracker host's running trackers: one at a time, each counted under the host's type in the
 * SDK's tracker registry from its start until it is released.
 */
interface Lifecycle {
    val trackerType: TrackerType

    val trackerRegistry: SessionStore

    fun onTrackerCreated(tracker: Closeable)

    fun onTrackerClosed(tracker: Closeable)

    fun ensureStarted() = trackerRegistry.add(trackerType)

    fun registerTracker(tracker: Closeable) = onTrackerCreated(tracker)

    fun unregisterTracker(tracker: Closeable) = onTrackerClosed(tracker)

    fun releaseTracker() = trackerRegistry.remove(trackerType)
}
