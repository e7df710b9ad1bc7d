package app.tracking

import android.net.Uri
import app.action.TrackerAction
import app.config.ConfigProvider
import app.context.ClientContextProvider
import clientcontext.SessionInfo
import app.log.AppLogger
import app.pageview.ViewId
import com.welredor.android.EventProperties
import com.welredor.android.c_2
import com.welredor.android.d_2
import hd.l_2
import hd.o_2
import java.io.Closeable
import java.util.UUID

interface VideoTrackingHost : Subscribable, ActionRunner, Flushable, VideoTrackingBase, Lifecycle, Closeable {
    val serverEventHost: ServerEventHost
    val clientContextProvider: ClientContextProvider
    val sessionInfo: SessionInfo
    val logger: AppLogger
    val eventSettings: ConfigProvider

    fun createVideoTracker(
        outputFormat: Long,
        initialProperties: EventProperties?,
        title: String?,
        content: Uri?,
        referrer: Uri?,
    ): c_2 = newVideoTracker(outputFormat, null, c_2.a_2(title, content, referrer), initialProperties)

    fun newVideoTracker(
        outputFormat: Long,
        viewInfo: c_2.b_2?,
        adInfo: c_2.a_2?,
        initialProperties: EventProperties?,
    ): c_2 =
        runAction(TrackerAction.CREATE_MEDIA_TRACKER) {
            newVideoTrackerImpl(
                initialProperties = initialProperties,
                outputFormat = outputFormat,
                viewInfo = viewInfo,
                adInfo = adInfo,
            )
        }

    private fun newVideoTrackerImpl(
        outputFormat: Long,
        viewInfo: c_2.b_2?,
        adInfo: c_2.a_2?,
        initialProperties: EventProperties?,
    ): c_2 {
        // If there are no caller properties, an empty builder is used, so "local_time" is always
        // present in the tracker's properties.
        val videoContext =
            initialProperties?.toBuilder()
                ?: EventProperties.Builder()
        // The tracker gets the caller's properties plus the local time of creation
        val videoContextWithDate =
            videoContext
                .with(
                    "local_time",
                    o_2.E(l_2.x()).s(EventProperties.s()),
                ).build()

        // The raw initialProperties are passed alongside videoContext. Only videoContext reaches
        // d_2; the raw value is used for the creation log.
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
        viewInfo: c_2.b_2?,
        adInfo: c_2.a_2?,
        videoContext: EventProperties,
        outputFormat: Long,
        initialProperties: EventProperties?,
    ) : c_2 {
        /**
         * This runs before videoId and tracker are initialized, so the host is started before the
         * tracker registers itself.
         */
        init {
            videoTrackingHost.ensureStarted()
        }

        private val videoId = ViewId(UUID.randomUUID().toString())

        /**
         * Every video tracker uses these fixed event names; changing one renames the events this
         * tracker emits.
         */
        private val tracker =
            d_2(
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
                // flushes events.
                videoTrackingHost.registerTracker(it)
                logTrackedEvent(videoId, "Videoview", EventProperties.u(null, initialProperties))
            }

        override fun q(
            eventName: String,
            properties: EventProperties?,
        ) {
            videoTrackingHost.actionQueue.runAction(TrackerAction.TRACK_EVENT_MEDIA_TRACKER) {
                // The event is logged, which flushes, before it is passed to the tracker.
                videoTrackingHost.subscribe {
                    logTrackedEvent(videoId, eventName, properties)
                    tracker.q(eventName, properties)
                }
            }
        }

        /**
         * The order is: flush pending events, stop the tracker, unregister it, then release it in
         * the host.
         */
        override fun stop() {
            videoTrackingHost.actionQueue.runAction(TrackerAction.STOP_MEDIA_TRACKER) {
                videoTrackingHost.logger.logDebug { "Video stopped (id: ${videoId.viewId})" }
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
            videoTrackingHost.logger.logDebug {
                """Video event tracked (id: ${videoId.viewId})
                           |name: $eventName
                           |${if (properties != null) "properties: $properties" else null}
                        """.trimMargin()
            }
            videoTrackingHost.flushEvents()
        }
    }
}
