/*
 * Creates video trackers and passes their events through a host that combines subscription, action
 * running, flushing and lifecycle. Both public factories end in newVideoTracker, which runs
 * construction as a named action. newVideoTrackerImpl stamps the properties with local_time.
 * VideoTrackerImpl then starts the host, builds a VideoViewTracker with fixed event names that
 * sends through the server event host's sink, registers itself and logs the first view. track and
 * stop run as named actions whose work is deferred into subscribe callbacks, and stop ends by
 * unregistering and releasing the tracker.
 */
package app.tracking

import android.net.Uri
import metrics.ApiFunction as TrackerAction
import config.ConfigProvider
import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import logging.AppLogger
import app.pageview.ViewId
import com.welredor.android.EventProperties
import com.welredor.android.MediaTracker
import com.welredor.android.VideoViewTracker
import engagement.EngagementTracker
import java.time.ZoneId
import java.time.ZonedDateTime
import java.io.Closeable
import java.util.UUID

interface VideoTrackingHost : Subscribable, ActionRunner, Flushable, EngagementTracker, Lifecycle, Closeable {
    val serverEventHost: ServerEventHost
    val clientContextProvider: ClientContextProvider
    val sessionInfo: SessionInfo
    val logger: AppLogger
    val eventSettings: ConfigProvider

    /**
     * The page fields are wrapped in PageProperties and passed in the adInfo position, with
     * viewInfo set to null.
     */
    fun createVideoTracker(
        outputFormat: Long,
        initialProperties: EventProperties?,
        title: String?,
        content: Uri?,
        referrer: Uri?,
    ): MediaTracker = newVideoTracker(outputFormat, null, MediaTracker.PageProperties(title, content, referrer), initialProperties)

    fun newVideoTracker(
        outputFormat: Long,
        viewInfo: MediaTracker.VideoProperties?,
        adInfo: MediaTracker.PageProperties?,
        initialProperties: EventProperties?,
    ): MediaTracker =
        runAction(TrackerAction.CREATE_MEDIA_TRACKER) {
            newVideoTrackerImpl(
                initialProperties = initialProperties,
                outputFormat = outputFormat,
                viewInfo = viewInfo,
                adInfo = adInfo,
            )
        } as MediaTracker

    /**
     * Called only from newVideoTracker, inside its named action.
     */
    private fun newVideoTrackerImpl(
        outputFormat: Long,
        viewInfo: MediaTracker.VideoProperties?,
        adInfo: MediaTracker.PageProperties?,
        initialProperties: EventProperties?,
    ): MediaTracker {
        // With no initial properties the builder starts empty, so the tracker still gets
        // local_time.
        val videoContext =
            initialProperties?.toBuilder()
                ?: EventProperties.Builder()
        // The tracker gets the caller's properties plus the local time of creation
        val videoContextWithDate =
            videoContext
                .with(
                    "local_time",
                    ZonedDateTime.now(ZoneId.systemDefault()).format(EventProperties.localTimeFormatter()),
                ).build()

        // The raw initialProperties are passed alongside videoContext. Only videoContext reaches
        // VideoViewTracker; the raw value is used for the creation log.
        return VideoTrackerImpl(
            videoTrackingHost = this,
            viewInfo = viewInfo,
            adInfo = adInfo,
            initialProperties = initialProperties,
            outputFormat = outputFormat,
            videoContext = videoContextWithDate,
        )
    }

    class VideoTrackerImpl(
        private val videoTrackingHost: VideoTrackingHost,
        viewInfo: MediaTracker.VideoProperties?,
        adInfo: MediaTracker.PageProperties?,
        videoContext: EventProperties,
        outputFormat: Long,
        initialProperties: EventProperties?,
    ) : MediaTracker {
        /**
         * This runs before the property initializers below, so the host is started before the
         * VideoViewTracker is built.
         */
        init {
            videoTrackingHost.ensureStarted()
        }

        /**
         * A fresh random id for each tracker, used by the VideoViewTracker and in every log line.
         */
        private val videoId = ViewId(UUID.randomUUID().toString())

        /**
         * The fixed event names for views, engagement, completion and the ad events are set here;
         * outputFormat and the millisecond clock are handed on unchanged.
         */
        private val tracker =
            VideoViewTracker(
                videoId,
                videoTrackingHost.sessionInfo,
                videoTrackingHost.clientContextProvider,
                viewInfo,
                adInfo,
                videoTrackingHost.serverEventHost.eventSink,
                videoTrackingHost.eventSettings,
                initialProperties = videoContext,
                viewTrackingEventName = "Videoview",
                engagementTrackingEventName = "VideoEngagement",
                viewCompletionTrackingEventName = "VideoCompletion",
                adImpressionEventName = "VideoAdView",
                adClickEventName = "VideoAdClicked",
                adEngagementEventName = "VideoAdEngagement",
                adCompletionEventName = "VideoAdCompletion",
                outputFormat = outputFormat,
                getTimestamp = System::currentTimeMillis,
            ).also {
                // Registration happens before the initial "Videoview" is logged, and that log
                // flushes events. The host holds this tracker, which stop unregisters.
                videoTrackingHost.registerTracker(this)
                logTrackedEvent(videoId, "Videoview", EventProperties.merge(null, initialProperties))
            }

        override fun track(
            eventName: String,
            properties: EventProperties?,
        ) {
            // The event is logged, which flushes, before the tracker records it.
            videoTrackingHost.runAction(TrackerAction.TRACK_EVENT_MEDIA_TRACKER) {
                videoTrackingHost.subscribe {
                    logTrackedEvent(videoId, eventName, properties)
                    tracker.track(eventName, properties)
                }
            }
        }

        /**
         * Inside the callback the steps run in this order: flush pending events, stop the tracker,
         * unregister it, then release it from the host.
         */
        override fun stop() {
            videoTrackingHost.runAction(TrackerAction.STOP_MEDIA_TRACKER) {
                videoTrackingHost.logger.log { "Video stopped (id: ${videoId.viewId})" }
                videoTrackingHost.subscribe {
                    videoTrackingHost.flushEvents()
                    tracker.stop()
                    videoTrackingHost.unregisterTracker(this@VideoTrackerImpl)
                    videoTrackingHost.releaseTracker()
                }
            }
        }

        private fun logTrackedEvent(
            videoId: ViewId,
            eventName: String?,
            properties: EventProperties?,
        ) {
            // When properties is null the third log line reads null.
            videoTrackingHost.logger.log {
                """Video event tracked (id: ${videoId.viewId})
                           |name: $eventName
                           |${if (properties != null) "properties: $properties" else null}
                        """.trimMargin()
            }
            // Every logged event triggers a flush, including the first view logged during
            // construction.
            videoTrackingHost.flushEvents()
        }
    }
}
