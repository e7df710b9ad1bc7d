package app.enrichment

import app.entities.AnalyticsEvent2
import app.events2.EventTracked
import app.events2.EventTracker
import app.events3.EventQueries
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.b_2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import pb.Y0_2
import pb.g0_2

/**
 * Emits the unprocessed events read from the [EventQueries] together with events pushed in
 * directly, and records every emitted batch with the debug action recorder.
 */
internal class EventBuffer(
    private val eventDao: EventQueries,
    private val debugActionRecorder: EventTracker,
    private val parentJob: Job,
) : SessionSource {

    private val eventSubject = b_2.create<List<AnalyticsEvent2>>()

    /**
     * Emits the database batches merged with directly pushed lists. Every emission from either
     * source is recorded.
     */
    override val events: Observable<List<AnalyticsEvent2>> =
        eventDao
            .observePositive()
            .d(500L, TimeUnit.MILLISECONDS, Schedulers.a())
            .o { it }
            .t { eventDao.findFirst() }
            .toObservable()
            .mergeWith(eventSubject)
            .doOnNext { list ->
                CoroutineScope(g0_2.d() + Y0_2.a(parentJob)).launch {
                    // Recording runs in a launched coroutine, so the stream does not wait for it.
                    debugActionRecorder.record(list.map { EventTracked.from(it) })
                }
            }

    /**
     * The same stream as events, exposed as a Flow.
     */
    override val sessions: Flow<List<AnalyticsEvent2>> = this.events.asFlow()

    override fun addListener(eventEntity: AnalyticsEvent2) {
        // A single event is emitted as a one-element batch.
        eventSubject.onNext(listOf(eventEntity))
    }

    override fun setItems(eventEntities: List<AnalyticsEvent2>) {
        eventSubject.onNext(eventEntities)
    }
}
