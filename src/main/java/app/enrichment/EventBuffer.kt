/*
 * Merges stored unprocessed events with batches that callers push in, giving one stream of event
 * lists, and records each emitted list for debugging on a background scope. A flag stream from the
 * queries is debounced by 500 ms. Each true value that survives triggers a query for events
 * without a user. That result is merged with lists pushed through the subject by addListener and
 * setItems. The same stream is exposed as an Observable and, converted, as a Flow.
 */
package app.enrichment

import app.events2.EventTracked
import app.events2.EventTracker
import app.events3.EventQueries
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import model.AnalyticsEvent2

/**
 * Emits the unprocessed events read from the [EventQueries] together with events pushed in
 * directly, and records every emitted batch with the debug action recorder.
 */
internal class EventBuffer(
    private val eventDao: EventQueries,
    private val debugActionRecorder: EventTracker,
    private val parentJob: Job,
) : SessionSource {

    /**
     * A PublishSubject is hot, so lists pushed while nothing is subscribed are dropped.
     */
    private val eventSubject = PublishSubject.create<List<AnalyticsEvent2>>()

    /**
     * The SupervisorJob is a child of parentJob, so one failed record call does not cancel the
     * others, and cancelling parentJob stops all recording.
     */
    private val recordScope = CoroutineScope(Dispatchers.IO + SupervisorJob(parentJob))

    private val events: Observable<List<AnalyticsEvent2>> =
        eventDao
            .observePositive()
            .debounce(500L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .filter { it }
            .flatMapSingle { eventDao.observeEventsWithoutUser() }
            .toObservable()
            .mergeWith(eventSubject)
            .doOnNext { list ->
                recordScope.launch {
                    debugActionRecorder.record(list.map { EventTracked.from(it) })
                }
            }

    private val sessions: Flow<List<AnalyticsEvent2>> = this.events.asFlow()

    override fun events(): Observable<List<AnalyticsEvent2>> = events

    override fun sessions(): Flow<List<AnalyticsEvent2>> = sessions

    override fun addListener(eventEntity: AnalyticsEvent2) {
        eventSubject.onNext(listOf(eventEntity))
    }

    override fun setItems(eventEntities: List<AnalyticsEvent2>) {
        eventSubject.onNext(eventEntities)
    }
}
