/*
 * Supplies page tracking with SDK collaborators and a coroutine scope on Dispatchers.Default, and
 * holds at most one current page tracker. Creating a tracker closes any current one under the
 * object lock, logs a warning and stores the new one. Closing a tracker clears the reference only
 * when that tracker is still the current one.
 */
package app.tracking

import java.io.Closeable as Engine
import clientcontext.ClientContextProvider
import logging.AppLogger
import app.enrichment.TrackerRegistry
import app.enrichment.TrackerType
import config.ConfigProvider as EventSettings
import clientcontext.SessionInfo
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job

internal class PageTracker(
    private val sdk: WelredorSdk
) : PageTrackingHost {

    private var tracker: Engine? = null

    override val trackerDispatcher: TrackerDispatcher =
        sdk.dependenciesHolder

    override val actionQueue: FunctionTracker =
        sdk.functionTracker

    override val serverEventHost: ServerEventHost =
        sdk.eventsComponent

    override val eventSettings: EventSettings =
        sdk.configProvider

    /**
     * sessionInfo and clientContextProvider are both backed by the same sdk.clientContextProvider
     * object.
     */
    override val sessionInfo: SessionInfo =
        sdk.clientContextProvider

    override val clientContextProvider: ClientContextProvider =
        sdk.clientContextProvider

    override val logger: AppLogger = sdk.logger

    // Child scope whose job is supervised by the SDK's own job
    override val actionDispatcher: CoroutineScope =
        CoroutineScope(Dispatchers.Default + SupervisorJob(sdk.sdkScope.coroutineContext.job))

    override val trackerType: TrackerType = TrackerType.PAGE

    /**
     * Declared as a getter, so the registry is read from sdk on every access rather than copied at
     * construction.
     */
    override val trackerRegistry: TrackerRegistry
        get() = sdk.trackerRegistry

    override fun onTrackerClosed(tracker: Engine) {
        synchronized(this) {
            if (tracker == this.tracker) this.tracker = null
        }
    }

    // Only one page tracker may be active; the previous one is closed first
    override fun onTrackerCreated(tracker: Engine) {
        synchronized(this) {
            // If close throws, the new tracker is not stored.
            this.tracker?.close()
            // Checked before the reassignment, so this tests the tracker being replaced.
            if (this.tracker != null) {
                logger.warn {
                    closedMessage()
                }
            }
            this.tracker = tracker
        }
    }

    @Throws(IOException::class)
    override fun close() {
        tracker?.close()
    }

    companion object {

        /**
         * trimIndent drops the blank first line, which leaves a two-line message.
         */
        fun closedMessage(): String = """
PageTracker closed due to creation of a new PageTracker.
Welredor currently only supports a single active tracker instance.""".trimIndent()
    }
}
