package app.tracking

import metrics.ApiFunction as ActionType
import com.welredor.android.toEventProperties
import config.ConfigProvider
import logging.AppLogger
import app.pageview.ViewId
import app.page.AdsLoaderBuilder
import clientcontext.ClientContextProvider
import com.welredor.android.AdTracker
import com.welredor.android.AdViewTracker
import com.welredor.android.EventProperties
import com.welredor.android.EventTracker
import com.welredor.android.MediaTracker
import java.time.ZoneId
import java.time.ZonedDateTime
import java.io.Closeable
import java.util.UUID

interface VideoAdTracking : Subscribable, ActionRunner, Flushable, Lifecycle, AdStateListener, Closeable {

    val analytics: AppLogger

    val adSessionInfo: EventTracker

    val sink: AdsLoaderBuilder

    val videoContext: ClientContextProvider

    fun createAdTracker(timestamp: Long, adProperties: AdTracker.AdProperties?, adDetails: MediaTracker.PageProperties?, properties: EventProperties?): AdTracker {
        // The queue's result is cast to AdTracker, so the block must return the tracker it builds.
        return runAction(ActionType.TRACK_AD_VIEW_MEDIA_TRACKER) {
            // Caller properties are copied into a builder before "local_time" is added; with none,
            // a fresh builder is used.
            val trackerProperties = properties?.toBuilder() ?: EventProperties.Builder()
            val eventProperties = trackerProperties
                .with("local_time", ZonedDateTime.now(ZoneId.systemDefault()).format(EventProperties.localTimeFormatter()))
                .build()

            // Every tracker gets a new random view ID, which also becomes the sink's custom value.
            val videoId = ViewId(UUID.randomUUID().toString())
            sink.setViewId(videoId.viewId)
            // Title, URL and referrer come from adDetails and are all set to null when adDetails
            // is null.
            sink.setTitle(adDetails?.title)
            sink.setUri(adDetails?.url)
            sink.setReferrer(adDetails?.referrer)

            // The enriched eventProperties go to the delegate, while the original properties are
            // kept for the view event and logging.
            VideoAdTrackerImpl(videoId, this, timestamp, adProperties, eventProperties, properties)
        } as AdTracker
    }

    val mediaInfo: ConfigProvider

    class VideoAdTrackerImpl(private val videoId: ViewId, private val tracking: VideoAdTracking, timestamp: Long, private val adProperties: AdTracker.AdProperties?, eventProperties: EventProperties, private val properties: EventProperties?) : AdTracker {

        private val videoIdRef = videoId

        /**
         * The delegate is given the event names used by this tracker, a 500 ms value and the wall
         * clock as its time source.
         */
        private val delegate  = AdViewTracker(
            timestamp,
            videoId,
            tracking.adSessionInfo,
            adProperties,
            tracking.videoContext.viewId(),
            eventProperties,
            "VideoAdView",
            "VideoAdClicked",
            "VideoAdEngagement",
            "VideoAdCompletion",
            tracking.mediaInfo,
            500L,
            System::currentTimeMillis,
        )

        /**
         * Construction immediately logs and flushes a "VideoAdView" event with adProperties merged
         * into the caller's properties; the ad counts as running in the tracker registry until it
         * completes.
         */
        init {
            tracking.ensureStarted()
            tracking.registerTracker(this)
            trackAdEvent(
                videoId,
                "VideoAdView",
                EventProperties.merge(adProperties?.let { toEventProperties(it) }, properties))
        }

        /**
         * Completion runs in the queue: log, flush, hand off to the delegate, then unregister this
         * tracker and signal completion, in that order.
         */
        override fun track() {
            tracking.runAction(ActionType.COMPLETION_AD_TRACKER) {
                tracking.subscribe {
                    tracking.analytics.log { "Video ad completion (id: ${videoIdRef.viewId})" }
                    tracking.flushEvents()
                    delegate.complete()
                    tracking.unregisterTracker(this)
                    tracking.onAdCompleted()
                }
            }
        }

        /**
         * Logs an ad event and flushes.
         *
         * @param videoId The ID of the ad view.
         * @param name: The name of the ad event.
         * @param properties The properties of the ad event, included in the log message.
         */
        internal fun trackAdEvent(videoId: ViewId, name: String, properties: EventProperties?) {
            tracking.analytics.log { """Video ad event tracked (id: ${videoId.viewId})
                |name: $name
                |${properties?.let { "properties: $it" }}
            """.trimMargin() }
            tracking.flushEvents()
        }

        /**
         * Each event is logged and flushed before the delegate receives it, inside one queued
         * session action.
         */
        override fun track(eventName: String, properties: EventProperties?) {
            tracking.runAction(ActionType.TRACK_EVENT_AD_TRACKER) {
                tracking.subscribe {
                    trackAdEvent(videoId, eventName, properties)
                    delegate.track(eventName, properties)
                }
            }
        }
    }
}
