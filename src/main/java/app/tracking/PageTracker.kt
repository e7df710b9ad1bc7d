package app.tracking

import app.api.Engine
import app.config.ConfigProvider
import app.context.ClientContextProvider
import app.diagnostics.AppLogger
import app.engine.TrackerRegistry
import app.engine.TrackerType
import app.events.EventSettings
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job

internal class PageTracker(
    private val sdk: WelredorSdk
) : PageTrackingHost {

    private var tracker: Engine? = null

    override val config: ConfigProvider =
        sdk.config

    override val stateHolder: StateHolder =
        sdk.dependencyHolder

    override val metricTracker: MetricsDelegate =
        sdk.metricsDelegate

    override val serverEventHost: ServerEventHost =
        sdk.serverEventHost

    override val eventSettings: EventSettings =
        sdk.eventSettings

    override val clientContextRecorder: UriAndTitleSetter =
        sdk.uriAndTitleSetter

    override val clientContextProvider: ClientContextProvider =
        sdk.clientContextProvider

    override val logger: AppLogger = sdk.logger

    // Child scope whose job is supervised by the SDK's own job
    override val scope: CoroutineScope =
        CoroutineScope(Dispatchers.Default + SupervisorJob(sdk.scope.coroutineContext.job))

    override val trackerType: TrackerType = TrackerType.PAGE

    /**
     * Read from sdk on each access, not captured at construction.
     */
    override val trackerRegistry: TrackerRegistry
        get() = sdk.trackerRegistry

    /**
     * Clears only if the closing tracker is the current one, so a replaced tracker's late close
     * can't drop its successor.
     */
    override fun onTrackerClosed(tracker: Engine) {
        synchronized(this) {
            if (tracker == this.tracker) this.tracker = null
        }
    }

    // Only one page tracker may be active; the previous one is closed first
    override fun onTrackerCreated(tracker: Engine) {
        // The lock keeps close-and-replace atomic against onTrackerClosed on other threads.
        synchronized(this) {
            this.tracker?.close()
            // Warns only when a previous tracker existed and was just closed.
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
        // Does nothing when no tracker is active.
        tracker?.close()
    }

    companion object {

        fun closedMessage(): String = """
PageTracker closed due to creation of a new PageTracker.
Welredor currently only supports a single active tracker instance.""".trimIndent()
    }
}
