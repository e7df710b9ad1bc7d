/*
 * Routes server-side events to the event tracker of the running components. eventSink defers each
 * call into a subscribe callback, which flushes pending events and then forwards every argument
 * unchanged. createServerTracker wraps that sink in a tracker whose calls run as a named action.
 */
package app.tracking

import metrics.ApiFunction as TrackerAction
import clientcontext.ClientContextProvider
import app.pageview.EventSink2
import app.pageview.EventType
import com.welredor.android.EventTracker as ServerTracker
import com.welredor.android.EventProperties
import com.welredor.android.event.api.model.ClientInfo

interface ServerEventHost : Subscribable, ActionRunner, Flushable {
    /**
     * Each read builds a new sink object; it holds no state of its own, so the instances are
     * interchangeable.
     */
    val eventSink: EventSink2
        get() =
            object : EventSink2 {
                override fun track(
                    eventName: String,
                    properties: EventProperties?,
                    clientInfo: ClientInfo,
                    sessionId: String?,
                    eventType: EventType,
                ) {
                    subscribe {
                        flushEvents()
                        it.getEventTrackerImpl().track(
                            eventName = eventName,
                            properties = properties,
                            clientInfo = clientInfo,
                            sessionId = sessionId,
                            eventType = eventType,
                        )
                    }
                }
            }

    fun createServerTracker(clientContextProvider: ClientContextProvider): ServerTracker =
        object : ServerTracker {
            override fun track(
                eventName: String,
                properties: EventProperties?,
            ) {
                // Client info and session id are read from the provider at each call rather than
                // when the tracker is created, and the event is marked server side.
                runAction(TrackerAction.TRACK_EVENT) {
                    eventSink.track(
                        eventName= eventName,
                        properties = properties,
                        clientInfo = clientContextProvider.clientInfo(),
                        sessionId = clientContextProvider.sessionId(),
                        eventType = EventType.SERVER_SIDE,
                    )
                }
            }
        }
}
