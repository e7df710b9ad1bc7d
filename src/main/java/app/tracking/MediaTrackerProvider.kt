package app.tracking

import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import com.welredor.android.EventTracker
import com.welredor.android.MediaTracker
import config.ConfigProvider
import engagement.EngagementTracker
import events.EventEnricher
import events.EventSourceType
import logging.AppLogger
import metrics.MetricUpdater
import java.io.Closeable

/**
 * The SDK's services that a media tracker uses, and the tracker's start and stop.
 */
interface MediaTrackerProvider : Closeable {
    val eventTracker: EventTracker
    val configProvider: ConfigProvider
    val clientContextRecorder: SessionInfo
    val clientContextProvider: ClientContextProvider
    val logger: AppLogger
    val trackerDispatcher: TrackerDispatcher
    val metricUpdater: MetricUpdater
    val engagementTracker: EngagementTracker
    val eventEnricher: EventEnricher
    val eventSourceType: EventSourceType

    fun trackerCreated(tracker: MediaTracker)

    fun trackerStopped(tracker: MediaTracker)
}
