package app.tracking

import app.actions.ActionType
import app.ads.toEventProperties
import app.config.ConfigProvider
import app.logging.AppLogger
import app.model.ViewId
import app.page.AdsLoaderBuilder
import app.page.SessionInfo
import com.welredor.android.AdTracker
import com.welredor.android.EventProperties
import hd.l_2
import hd.o_2
import java.io.Closeable
import java.util.UUID

interface VideoAdTracking : SessionAccessor, ActionRunner, Flusher, TrackerRegistry, AdStateListener, Closeable {

    val analytics: AppLogger

    val adSessionInfo: SessionInfo

    val sink: AdsLoaderBuilder

    val videoContext: ViewContext

    fun createAdTracker(timestamp: Long, adProperties: AdTracker.AdProperties?, adDetails: com.welredor.android.c_2.a_2?, properties: EventProperties?): AdTracker {
        // The queue's result is cast to AdTracker, so the block must return the tracker it builds.
        return runAction(ActionType.TRACK_AD_VIEW_MEDIA_TRACKER) {
            // Caller properties are copied into a builder before "local_time" is added; with none,
            // a fresh builder is used.
            val trackerProperties = properties?.toBuilder() ?: EventProperties.Builder()
            val eventProperties = trackerProperties
                .with("local_time", o_2.E(l_2.x()).s(EventProperties.s()))
                .build()

            // Every tracker gets a new random view ID, which also becomes the sink's custom value.
            val videoId = ViewId(UUID.randomUUID().toString())
            sink.setCustomValue(videoId.id)
            // Title, URL and referrer come from adDetails and are all set to null when adDetails
            // is null.
            sink.setTitle(adDetails?.b())
            sink.setUrl(adDetails?.c())
            sink.setReferrer(adDetails?.a())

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
        private val delegate  = com.welredor.android.a_2(
            timestamp,
            videoId,
            tracking.adSessionInfo,
            adProperties,
            tracking.videoContext.currentViewId(),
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
         * into the caller's properties.
         */
        init {
            val endAd = { tracking.release() }
            trackAdEvent(
                videoId,
                "VideoAdView",
                EventProperties.u(adProperties?.let { toEventProperties(it) }, properties))
        }

        /**
         * Completion runs in the queue: log, flush, hand off to the delegate, then register this
         * tracker and signal completion, in that order.
         */
        override fun b() {
            tracking.actionQueue.execute(ActionType.COMPLETION_AD_TRACKER) {
                tracking.withSession {
                    tracking.analytics.log { "Video ad completion (id: ${videoIdRef.id})" }
                    tracking.flush()
                    delegate.b()
                    tracking.registerTracker(this)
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
            tracking.analytics.log { """Video ad event tracked (id: ${videoId.id})
                |name: $name
                |${properties?.let { "properties: $it" }}
            """.trimMargin() }
            tracking.flush()
        }

        /**
         * Each event is logged and flushed before the delegate receives it, inside one queued
         * session action.
         */
        override fun q(eventName: String, properties: EventProperties?) {
            tracking.actionQueue.execute(ActionType.TRACK_EVENT_AD_TRACKER) {
                tracking.withSession {
                    trackAdEvent(videoId, eventName, properties)
                    delegate.q(eventName, properties)
                }
            }
        }
    }
}
