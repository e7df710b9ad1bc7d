package app.tracking

import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import com.welredor.android.c_2
import config.ConfigProvider
import engagement.EngagementTracker
import events.EventEnricher
import events.EventSourceType
import logging.AppLogger
import metrics.MetricUpdater

class WelredorSdk {

    /**
     * Hands media trackers the SDK's shared services and keeps at most one tracker active at a
     * time.
     */
    class SingleTrackerHolder(sdk: WelredorSdk) : MediaTrackerProvider {

        private var currentTracker: c_2? = null

        /**
         * These values are read from sdk once, when the holder is built.
         */
        override val eventTracker: EventTracker = sdk.eventTracker

        override val configProvider: ConfigProvider = sdk.configProvider

        override val clientContextRecorder: SessionInfo = sdk.clientContextRecorder

        override val clientContextProvider: ClientContextProvider = sdk.clientContextProvider

        override val logger: AppLogger = sdk.logger

        override val trackerDispatcher: TrackerDispatcher = sdk.trackerDispatcher

        override val metricUpdater: MetricUpdater = sdk.metricUpdater

        override val engagementTracker: EngagementTracker = sdk.engagementTracker

        override val eventEnricher: EventEnricher = sdk.eventEnricher

        override val eventSourceType: EventSourceType = EventSourceType.MEDIA

        // Only one media tracker may be active; creating a new one stops the previous one
        override fun trackerCreated(tracker: c_2) {
            synchronized(this) {
                // The previous tracker is stopped before the new one is stored. The warning is
                // logged only when a previous tracker existed.
                currentTracker?.stop()
                if (currentTracker != null) {
                    logger.warn {
                        "MediaTracker stopped due to creation of a new MediaTracker.\nWelredor currently only supports a single active tracker instance."
                    }
                }
                currentTracker = tracker
            }
        }

        override fun trackerStopped(tracker: c_2) {
            synchronized(this) {
                // A stale tracker that stops late must not clear a newer tracker's slot.
                if (tracker == currentTracker) {
                    currentTracker = null
                }
            }
        }

        override fun close() {
            currentTracker?.stop()
        }
    }
}
