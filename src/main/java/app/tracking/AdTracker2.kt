package app.tracking

import app.config.ConfigProvider
import app.context.ClientContextProvider
import app.context.ClientContextRecorder
import app.diagnostics.AppLogger
import app.engine.TrackerRegistry
import app.engine.TrackerType
import app.events.AdEventSettings
import app.metrics.MetricTracker
import com.welredor.android.AdTracker

/**
 * Every collaborator is taken from sdk once, when this is constructed.
 */
internal class AdTracker2(
    sdk: WelredorSdk
) : VideoAdTracking {

    private var tracker: AdTracker? = null

    override val serverEventHost: ServerEventHost =
        sdk.serverEventHost

    override val eventSettings: AdEventSettings =
        sdk.eventSettings

    override val clientContextRecorder: ClientContextRecorder =
        sdk.uriAndTitleSetter

    override val clientContextProvider: ClientContextProvider =
        sdk.clientContextProvider

    override val logger: AppLogger = sdk.logger

    override val stateHolder: TrackerDispatcher =
        sdk.dependencyHolder

    override val metricTracker: MetricTracker =
        sdk.metricsDelegate

    override val config: ConfigProvider =
        sdk.config

    /**
     * Captured once here, whereas PageTracker reads sdk.trackerRegistry on every access.
     */
    override val trackerRegistry: TrackerRegistry =
        sdk.trackerRegistry

    override val trackerType: TrackerType = TrackerType.AD

    /**
     * The lock plus identity check means only the current tracker's close clears the reference.
     */
    override fun onTrackerClosed(tracker: AdTracker) {
        synchronized(this) {
            if (tracker == this.tracker) {
                this.tracker = null
            }
        }
    }

    override fun close() {
        tracker?.track()
    }
}
