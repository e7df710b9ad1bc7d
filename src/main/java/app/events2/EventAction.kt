/*
 * Models the pipeline steps of a stored event as a sealed hierarchy, so a when over EventAction or
 * PublishStatus needs no else branch; each step keeps the event it concerns.
 */
package app.events2

import model.AnalyticsEvent2

/**
 * One step of a stored event through the pipeline, as the debug view shows it.
 */
sealed class EventAction {
    abstract val event: AnalyticsEvent2
}

/** The event left the buffer for processing. */
data class EventTracked(override val event: AnalyticsEvent2) : EventAction() {
    companion object {
        fun from(event: AnalyticsEvent2) = EventTracked(event)
    }
}

/** The API's answer to publishing the event. */
data class EventPublished(override val event: AnalyticsEvent2, val status: PublishStatus) : EventAction() {
    companion object {
        fun create(event: AnalyticsEvent2, status: PublishStatus) = EventPublished(event, status)
    }
}

sealed class PublishStatus

/**
 * A singleton, since a successful publish carries no data beyond the event itself.
 */
object PublishSuccess : PublishStatus()

/** The publish failed: the HTTP code when there was one, and the error's message. */
data class ErrorResponse(val code: Int?, val message: String) : PublishStatus()
