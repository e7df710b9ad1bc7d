/*
 * Turns batches of analytics events into enriched batches. Each non-empty batch drops events whose
 * ids are still in flight, is paired with the latest user and session ids and that user's
 * segments, goes to the engine tracker on the engine scheduler, and is then stamped with user,
 * session and combined segments on the computation scheduler. Results are republished through
 * eventOutput. processedKeys is shared across threads under its own lock: ids are added on entry
 * and removed once the engine step finishes.
 */
package app.enrichment

import app.logging.log
import app.state.EngineState
import app.sync.EngineEventTracker
import app.sync.PipBuilder
import app.sync.QuerySegmentsProvider
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.model.Event
import com.welredor.android.metrics.Metric
import com.welredor.android.metrics.MetricTracker
import events.ContextualInformationProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.rx2.asObservable
import logging.AppLogger
import model.AnalyticsEvent2 as AnalyticsEvent

internal class EventProcessor(
    private val sessionIdProvider: SessionIdProvider,
    private val metricTracker: MetricTracker,
    private val eventSource: Observable<List<AnalyticsEvent>>,
    private val contextualInformationProvider: ContextualInformationProvider,
    private val logger: AppLogger
) {
    // Keys of events that are currently in flight, so duplicates are skipped until they are processed
    private val processedKeys = mutableSetOf<Long>()
    /**
     * With no replay, subscribers to eventOutput only see batches emitted after they subscribe.
     */
    private val inputSubject = PublishSubject.create<List<AnalyticsEvent>>()

    val eventOutput: Observable<List<AnalyticsEvent>> = inputSubject

    /**
     * Nothing runs until the returned Completable is subscribed; each enriched batch is forwarded
     * to eventOutput as a side effect.
     */
    fun processEvents(
        engineEventTracker: EngineEventTracker,
        engineScheduler: PipBuilder,
        querySegmentsProvider: QuerySegmentsProvider
    ): Completable =
        eventSource
            .compose(createProcessingTransformer(engineEventTracker, engineScheduler, querySegmentsProvider))
            .doOnNext(::emitEvents)
            .ignoreElements()

    private fun createProcessingTransformer(
        engineEventTracker: EngineEventTracker,
        engineScheduler: PipBuilder,
        querySegmentsProvider: QuerySegmentsProvider
    ): ObservableTransformer<List<AnalyticsEvent>, List<AnalyticsEvent>> =
        ObservableTransformer { upstream ->
            upstream.process(engineEventTracker, engineScheduler, querySegmentsProvider)
        }

    /**
     * Batches arriving before sessionIdProvider has emitted are dropped by withLatestFrom. The
     * segment lookup takes the first emission matching the current user id and errors if the
     * source completes without one; a batch whose events were all in flight still continues as an
     * empty list.
     */
    fun Observable<List<AnalyticsEvent>>.process(
        engineEventTracker: EngineEventTracker,
        engineScheduler: PipBuilder,
        querySegmentsProvider: QuerySegmentsProvider
    ): Observable<List<AnalyticsEvent>> =
        filter(List<AnalyticsEvent>::isNotEmpty)
            .log(logger, "Attempting to process events")
            .withLatestFrom(sessionIdProvider.observable)
            .map { (events, userIdAndSessionId) -> filterNewEvents(events) to userIdAndSessionId }
            .flatMapSingle { (events, userIdAndSessionId) ->
                querySegmentsProvider
                    .userIdAndSegments()
                    .filter { (userId, _) ->
                        userId == userIdAndSessionId.userId
                    }
                    .firstOrError()
                    .map { (_, segments) ->
                        EngineState(
                            events,
                            userIdAndSessionId.userId,
                            userIdAndSessionId.sessionId,
                            segments
                        )
                    }
            }
            .observeOn(engineScheduler.scheduler())
            .doOnNext { (events, _, sessionId) ->
                metricTracker.trackTime(
                    {
                        // Events are converted with the batch's session id, and the call's
                        // duration is recorded as an elapsed-time metric.
                        engineEventTracker.trackEvents(
                            events.map { it.toEvent(sessionId = sessionId) }
                        )
                    },
                    Metric.Companion::elapsedTime
                )
                metricTracker.flush()
            }
            .observeOn(Schedulers.computation())
            .map { (events, userId, sessionId, segmentIds) ->
                synchronized(processedKeys) {
                    // Only ids of events that passed filterNewEvents are released, after the
                    // engine step. With id 1 in flight, batch [1, 2] sends only 2, and 1 stays
                    // held until its own batch gets here.
                    events.map(AnalyticsEvent::id).let { newKeys -> processedKeys.removeAll(newKeys) }
                }

                // Blocks this computation thread for the first contextual segments, or uses an
                // empty list if none arrive before completion.
                val enrichedSegments = contextualInformationProvider.contextualSegments().asObservable().first(emptyList()).blockingGet()
                val segments = segmentIds + enrichedSegments

                events.map { analyticsEvent ->
                    analyticsEvent.copy(
                        userId = userId,
                        sessionId = sessionId,
                        segments = segments
                    )
                }
            }

    private fun filterNewEvents(incoming: List<AnalyticsEvent>): List<AnalyticsEvent> =
        synchronized(processedKeys) {
            buildList {
                incoming.forEach { event ->
                    if (!processedKeys.contains(event.id)) {
                        add(event)
                    }
                }

                processedKeys.addAll(incoming.map(AnalyticsEvent::id))
            }
        }

    private fun emitEvents(events: List<AnalyticsEvent>) {
        inputSubject.onNext(events)
    }

    private fun AnalyticsEvent.toEvent(sessionId: String): Event =
        Event(
            name,
            properties,
            time?.let(DateAdapter::toDateString),
            sessionId,
            visitId
        )
}
