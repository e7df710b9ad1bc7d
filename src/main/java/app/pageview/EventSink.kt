/*
 * Tracker contracts: EventSink tracks events on one running view, while EventSink2 receives each
 * event with its client info, optional session id and origin.
 */
package app.pageview

import com.welredor.android.EventProperties
import com.welredor.android.PageTracker
import com.welredor.android.event.api.model.ClientInfo

/**
 * A running view's tracker: events tracked on the view until it is closed.
 */
interface EventSink : PageTracker {
    fun trackEvent(eventName: String, properties: EventProperties?)
}

/**
 * Takes the events of the SDK's trackers, with the client context they were tracked in.
 */
interface EventSink2 {
    /**
     * sessionId is nullable, and SERVER_SIDE is the only EventType value.
     */
    fun track(
        eventName: String,
        properties: EventProperties?,
        clientInfo: ClientInfo,
        sessionId: String?,
        eventType: EventType,
    )
}

/** Where an event is tracked from. */
enum class EventType { SERVER_SIDE }
