/*
 * Drives one view's event timeline as a PageviewSession. resume stamps the start time, sends the
 * view event and subscribes to a timer whose ticks send engagement events. close tears down the
 * timer and the aggregation and sends the final events once. The timer starts only after both
 * settings arrive saying enabled with a positive interval. Starting it sets engagementOn, which
 * close reads to decide whether to send a last engagement event. Aggregation runs as a coroutine
 * that keeps overwriting aggregated, and close uses whatever value it last held.
 */
package com.welredor.android

import app.enrichment.SessionSource
import app.enrichment.SessionSourceFactory
import app.pageview.EventSink2
import app.pageview.EventType
import app.pageview.PageviewSession
import app.pageview.ViewId
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One view's events, each with the view's client info: the view event when it resumes; while
 * engagement is enabled, an engagement event every interval (in seconds) and a last one when it
 * closes; then the completion event. Engagement and completion events carry the view's properties
 * and "engaged_time", the seconds since the view resumed; with entry/exit aggregation enabled, the
 * completion event also carries the segment entries and exits aggregated while the view ran.
 * Calls are made under the view id's lock (PageviewTracker), and so are the timer's events.
 */
class PageviewEngagementTracker(
    private val engagementEnabled: Single<Boolean>,
    private val viewEventName: String,
    private val engagementEventName: String,
    private val completionEventName: String,
    private val clientInfo: ClientInfo,
    private val eventTracker: EventSink2,
    private val engagementEventInterval: Single<Long>,
    private val viewId: ViewId,
    private val properties: EventProperties?,
    private val isEntryExitAggregationEnabled: Single<Boolean>,
    private val currentTimeFunc: () -> Long,
) : PageviewSession {
    /**
     * Zero until resume, so engaged_time counts from the clock's zero if close runs without a
     * resume.
     */
    private var resumedAt = 0L
    private var closed = false
    private var engagementOn = false
    /**
     * Held so that close can dispose of the timer.
     */
    private var engagement: Disposable? = null
    private var aggregation: Job? = null

    /**
     * Written by the aggregation coroutine in its own context and read in close, so volatile makes
     * the latest value visible across threads.
     */
    @Volatile
    private var aggregated: EventProperties? = null

    override fun resume() {
        resumedAt = currentTimeFunc()
        track(viewEventName, properties)
        // zip waits for both settings. filter turns a disabled setting, or an interval of zero or
        // less, into an empty result, so no timer starts and engagementOn stays false. With an
        // interval of 30, ticks come 30, 60 and 90 seconds after the settings arrive. Each tick
        // takes the view id's lock and checks closed again, so a tick that races close sends
        // nothing. Setting errors are swallowed.
        engagement = Singles.zip(engagementEnabled, engagementEventInterval)
            .filter { (enabled, interval) -> enabled && interval > 0 }
            .doOnSuccess { engagementOn = true }
            .flatMapObservable { (_, interval) -> Observable.interval(interval, interval, TimeUnit.SECONDS) }
            .subscribe({ synchronized(viewId) { if (!closed) track(engagementEventName, engaged()) } }, {})
    }

    override fun close() {
        // Makes close idempotent, so a second call sends nothing.
        if (closed) return
        closed = true
        engagement?.dispose()
        aggregation?.cancel()
        // A last engagement event goes out only if the timer actually started.
        if (engagementOn) track(engagementEventName, engaged())
        // Completion always goes out. Because from lets later pairs win, an aggregation key
        // overrides a view property with the same name, and engaged_time overrides both. Resuming
        // at 1,000 and closing at 61,500 gives 60.5.
        track(completionEventName, engaged(aggregated))
    }

    override fun trackEvent(eventName: String, properties: EventProperties?) = track(eventName, properties)

    override fun startAggregation(
        entryExitAggregator: SessionSourceFactory,
        eventAggregator: SessionSource,
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext,
    ) {
        // The flag is read once. An error is swallowed and leaves aggregation off. The check runs
        // under the lock and tests closed again, so a view that has already closed never starts a
        // coroutine that nothing would cancel.
        isEntryExitAggregationEnabled.subscribe({ enabled ->
            synchronized(viewId) {
                if (enabled && !closed) {
                    // Started at once, so even a view closed right away has its (empty) aggregation.
                    aggregation = coroutineScope.launch(coroutineContext, CoroutineStart.UNDISPATCHED) {
                        entryExitAggregator.create(eventAggregator).collect { aggregated = it }
                    }
                }
            }
        }, {})
    }

    /** The view's properties with the seconds engaged so far and, when given, the aggregations. */
    private fun engaged(aggregations: EventProperties? = null): EventProperties = EventProperties.from(
        *properties?.toMutableMap()?.toList().orEmpty().toTypedArray(),
        *aggregations?.toMutableMap()?.toList().orEmpty().toTypedArray(),
        "engaged_time" to (currentTimeFunc() - resumedAt) / 1000.0,
    )

    /**
     * Every event, including those passed through trackEvent, goes out as SERVER_SIDE with a null
     * session id.
     */
    private fun track(eventName: String, properties: EventProperties?) =
        eventTracker.track(eventName, properties, clientInfo, null, EventType.SERVER_SIDE)
}
