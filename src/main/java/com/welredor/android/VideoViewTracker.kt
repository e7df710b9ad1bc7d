/*
 * Sets up a video's tracking entirely in its constructor. It records the view id and page in the
 * client-context recorder and builds two settings from the configuration. It then merges the
 * video's properties, asks EngagementTrackerFactory for a session and resumes that session at
 * once. After that, track and stop only forward to the session while holding the view id's
 * monitor, so calls from different threads reach the session one at a time.
 */
package com.welredor.android

import app.pageview.EngagementTrackerFactory
import app.pageview.EventSink2
import app.pageview.PageviewSession
import app.pageview.ViewId
import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * One video's events, as a page view's: the view event when it starts, while the configuration
 * enables engagement an engagement event every engagement interval and a last one when it stops,
 * then the completion event, each with the video's properties ("duration" in seconds, the video's
 * "title" when given) and the page it plays on as client context; engagement and completion carry
 * "engaged_time". Events tracked on the video go out with the same client context. The ad event
 * names are those of the ads that play in the video, which their own trackers send.
 */
class VideoViewTracker(
    viewId: ViewId,
    clientContextRecorder: SessionInfo,
    clientContextProvider: ClientContextProvider,
    videoProperties: MediaTracker.VideoProperties?,
    pageProperties: MediaTracker.PageProperties?,
    eventTracker: EventSink2,
    configProvider: ConfigProvider,
    initialProperties: EventProperties,
    viewTrackingEventName: String,
    engagementTrackingEventName: String,
    viewCompletionTrackingEventName: String,
    adImpressionEventName: String,
    adClickEventName: String,
    adEngagementEventName: String,
    adCompletionEventName: String,
    outputFormat: Long,
    getTimestamp: () -> Long,
) {
    private val lock = viewId

    private val session: PageviewSession

    init {
        clientContextRecorder.setViewId(viewId.viewId)
        // Without page properties only the view id is recorded, and the recorder's title, URL and
        // referrer are left as they were.
        pageProperties?.let {
            clientContextRecorder.setTitle(it.title)
            clientContextRecorder.setUri(it.url)
            clientContextRecorder.setReferrer(it.referrer)
        }
        // Each setting waits at most 500 ms for the first configuration. A timeout, an error or an
        // empty stream gives the default, so engagement falls back to off and the interval to 0.
        // The result is not cached, so every subscription reads the configuration again.
        fun <T : Any> setting(read: (SdkConfiguration) -> T, default: T): Single<T> = configProvider.configuration()
            .map(read)
            .timeout(CONFIG_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(default)
            .first(default)
        // outputFormat is taken as milliseconds, so 125,000 gives a duration of 125.0. The title
        // is added only when present, and both values override initial properties with the same
        // name.
        val properties = EventProperties.merge(
            initialProperties,
            EventProperties.from(
                *listOfNotNull("duration" to outputFormat / 1000.0, videoProperties?.title?.let { "title" to it }).toTypedArray()
            ),
        )
        session = EngagementTrackerFactory.create(
            setting(SdkConfiguration::engagementEnabled, false),
            setting(SdkConfiguration::engagementEventSeconds, 0L),
            Single.just(false),
            viewTrackingEventName,
            engagementTrackingEventName,
            viewCompletionTrackingEventName,
            clientContextProvider.clientInfo(),
            eventTracker,
            viewId,
            properties,
            getTimestamp,
        )
        // Resumed here, so the view event is sent as soon as the tracker is constructed.
        session.resume()
    }

    fun track(eventName: String, properties: EventProperties?) = synchronized(lock) { session.trackEvent(eventName, properties) }

    fun stop() = synchronized(lock) { session.close() }

    private companion object {
        const val CONFIG_TIMEOUT_MILLIS = 500L
    }
}
