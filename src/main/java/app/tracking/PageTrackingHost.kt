/*
 * Creates page view trackers on a host that combines subscription, action running, flushing and
 * lifecycle. trackPage runs construction as a named action. The new tracker starts the host,
 * builds a PageviewTracker that sends through the server event host's sink, registers itself and
 * logs the initial pageview. Later events and close also run as named actions, and their work is
 * deferred into subscribe callbacks.
 */
package app.tracking

import android.net.Uri
import metrics.ApiFunction as TrackerAction
import config.ConfigProvider
import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import logging.AppLogger
import app.pageview.EventSink
import app.pageview.PageviewTracker
import app.pageview.ViewId
import com.welredor.android.EventProperties
import java.io.Closeable
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import engagement.EngagementTracker

interface PageTrackingHost :
    Subscribable,
    ActionRunner,
    Flushable,
    EngagementTracker,
    Lifecycle,
    Closeable {
    val serverEventHost: ServerEventHost
    val clientContextProvider: ClientContextProvider
    val sessionInfo: SessionInfo
    val logger: AppLogger
    val eventSettings: ConfigProvider
    val actionDispatcher: CoroutineScope

    fun trackPage(
        initialProperties: EventProperties?,
        title: String?,
        content: Uri?,
        referrer: Uri?,
    ): EventSink =
        runAction(TrackerAction.CREATE_PAGE_TRACKER) {
            PageTrackerImpl(this, title, content, referrer, initialProperties)
        } as EventSink

    class PageTrackerImpl(
        private val pageTrackingHost: PageTrackingHost,
        title: String?,
        content: Uri?,
        referrer: Uri?,
        initialProperties: EventProperties?,
    ) : EventSink {
        /**
         * Init blocks and property initializers run in declaration order, so the host is started
         * before the PageviewTracker below is built.
         */
        init {
            pageTrackingHost.ensureStarted()
        }

        /**
         * A fresh random id for each tracker, shared by the PageviewTracker and every log line.
         */
        private val pageId = ViewId(UUID.randomUUID().toString())

        private val tracker =
            PageviewTracker(
                pageId,
                pageTrackingHost.sessionInfo,
                pageTrackingHost.clientContextProvider,
                title,
                content,
                referrer,
                pageTrackingHost.serverEventHost.eventSink,
                pageTrackingHost.eventSettings,
                properties = initialProperties,
                currentTimeFunc = System::currentTimeMillis,
            ).also { tracker ->
                pageTrackingHost.registerTracker(this)
                logTrackedEvent(pageId, "Pageview", initialProperties)
            }

        init {
            // This block follows the tracker property, so tracker is already initialized when the
            // callback uses it to aggregate events with the components' aggregator on the host's
            // dispatcher.
            pageTrackingHost.subscribe { components ->
                tracker.aggregateEvents(components.getEventAggregatorImpl(), pageTrackingHost.actionDispatcher)
            }
        }

        /**
         * Inside the callback the steps run in this order: flush pending events, close the
         * tracker, unregister it, then release it from the host.
         */
        override fun close() {
            pageTrackingHost.runAction(TrackerAction.CLOSE_PAGE_TRACKER) {
                pageTrackingHost.logger.log { "Page stopped (id: ${pageId.viewId})" }
                pageTrackingHost.subscribe {
                    pageTrackingHost.flushEvents()
                    tracker.close()
                    pageTrackingHost.unregisterTracker(this@PageTrackerImpl)
                    pageTrackingHost.releaseTracker()
                }
            }
        }

        override fun trackEvent(
            eventName: String,
            properties: EventProperties?,
        ) {
            pageTrackingHost.runAction(TrackerAction.TRACK_EVENT_PAGE_TRACKER) {
                // The event is logged, which flushes, before the tracker records it.
                pageTrackingHost.subscribe {
                    logTrackedEvent(pageId, eventName, properties)
                    tracker.trackEvent(eventName, properties)
                }
            }
        }

        private fun logTrackedEvent(
            pageId: ViewId,
            eventName: String?,
            properties: EventProperties?,
        ) {
            // When properties is null the third log line reads null.
            pageTrackingHost.logger.log {
                """Page event tracked (id: ${pageId.viewId})
                           |name: $eventName
                           |${if (properties != null) "properties: $properties" else null}
                        """.trimMargin()
            }
            // Every logged event triggers a flush, including the initial pageview.
            pageTrackingHost.flushEvents()
        }
    }
}
