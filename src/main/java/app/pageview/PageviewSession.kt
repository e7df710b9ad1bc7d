/*
 * Lifecycle contract of one tracked view: resume starts it, trackEvent adds events to it,
 * startAggregation hooks up segment aggregation in the given scope and context, and close ends it.
 */
package app.pageview

import app.enrichment.SessionSource
import app.enrichment.SessionSourceFactory
import com.welredor.android.EventProperties
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * One view from its start: its view, engagement and completion events.
 */
interface PageviewSession {
    /** Tracks the view event and starts the engagement events. */
    fun resume()

    /** Tracks the last engagement and the completion event; later calls do nothing. */
    fun close()

    /**
     * Tracks an event under this view; properties may be null.
     */
    fun trackEvent(eventName: String, properties: EventProperties?)

    /**
     * Aggregates the segment entries and exits that [eventAggregator] receives while the view runs,
     * for its completion event, when the configuration enables it.
     */
    fun startAggregation(
        entryExitAggregator: SessionSourceFactory,
        eventAggregator: SessionSource,
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext,
    )
}
