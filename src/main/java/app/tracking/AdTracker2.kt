/*
 * Gives ad tracking SDK collaborators that are read once at construction, and keeps a reference to
 * the single current ad tracker. onTrackerCreated swaps in the new tracker under the object lock
 * and closes the one it replaced. onTrackerClosed clears the reference only when the closed
 * tracker is still the current one. close() calls track() on the current tracker, if there is one.
 */
package app.tracking

import config.ConfigProvider
import clientcontext.ClientContextProvider
import app.page.AdsLoaderBuilder
import logging.AppLogger
import app.enrichment.TrackerRegistry
import app.enrichment.TrackerType
import com.welredor.android.AdTracker
import com.welredor.android.EventTracker
import java.io.Closeable

internal class AdTracker2(
    sdk: WelredorSdk
) : VideoAdTracking {

    /**
     * Written only inside synchronized(this).
     */
    private var tracker: AdTracker? = null

    override val adSessionInfo: EventTracker =
        sdk.eventTracker()

    override val mediaInfo: ConfigProvider =
        sdk.configProvider

    override val sink: AdsLoaderBuilder =
        sdk.uriAndTitleSetter

    override val videoContext: ClientContextProvider =
        sdk.clientContextProvider

    override val analytics: AppLogger = sdk.logger

    override val trackerDispatcher: TrackerDispatcher =
        sdk.dependenciesHolder

    override val actionQueue: FunctionTracker =
        sdk.functionTracker

    override val trackerRegistry: TrackerRegistry =
        sdk.trackerRegistry

    override val trackerType: TrackerType = TrackerType.AD

    override fun onTrackerClosed(tracker: Closeable) {
        synchronized(this) {
            if (tracker == this.tracker) {
                this.tracker = null
            }
        }
    }

    /** One ad at a time: a new ad ends the one before. */
    override fun onTrackerCreated(tracker: Closeable) {
        // The cast throws ClassCastException unless tracker is an AdTracker.
        val previous = synchronized(this) { this.tracker.also { this.tracker = tracker as AdTracker } }
        // The close runs outside the lock; passing the current tracker again does not close it.
        if (previous !== tracker) previous?.close()
    }

    override fun close() {
        tracker?.track()
    }
}
