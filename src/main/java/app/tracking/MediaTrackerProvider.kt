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
 * The video tracking host with the SDK's services that a media tracker uses; the host's trackers
 * are media trackers, whose start and stop it follows.
 */
interface MediaTrackerProvider : VideoTrackingHost {
    val eventTracker: EventTracker
    val configProvider: ConfigProvider
    val clientContextRecorder: SessionInfo
    val metricUpdater: MetricUpdater
    val engagementTracker: EngagementTracker
    val eventEnricher: EventEnricher
    val eventSourceType: EventSourceType

    fun trackerCreated(tracker: MediaTracker)

    fun trackerStopped(tracker: MediaTracker)

    override fun onTrackerCreated(tracker: Closeable) = trackerCreated(tracker as MediaTracker)

    override fun onTrackerClosed(tracker: Closeable) = trackerStopped(tracker as MediaTracker)
}
