/*
 * Checks EventProcessor end to end on an in-memory database. Rows inserted into the event DAO are
 * offered through EventBuffer, given the session's user and segments, passed to the engine's
 * trackEvents, and written back by ProcessedEventWriter. One object acts as the engine tracker,
 * PipBuilder and segment provider. The second test holds the session back, to check that events
 * offered before a session exists still reach the engine.
 */
package app.enrichment

import androidx.room.Room
import app.events2.EventAction
import app.events2.EventTracker
import app.sync.EngineEventTracker
import app.sync.PipBuilder
import app.sync.QuerySegmentsProvider
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.engine.model.Event
import com.welredor.android.metrics.Metric
import com.welredor.android.metrics.MetricTracker
import events.ContextualInformationProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.BaseTestConsumer
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOf
import logging.AppLogger
import model.AnalyticsEvent2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventProcessorTest {
    private val logger = object : AppLogger {
        override fun log(throwable: Throwable?, message: () -> String) = Unit
        override fun warn(message: () -> String) = Unit
        override fun setLogLevel(level: Int) = Unit
    }
    /**
     * Thread-safe, because trackMetric may run on processing threads while the test thread reads.
     */
    private val metrics = CopyOnWriteArrayList<Metric>()
    private val metricTracker = object : MetricTracker {
        override fun trackMetrics(): Completable = Completable.never()
        override fun trackMetric(metric: Metric) { metrics += metric }
        override fun updateStats() = Unit
        override fun flush() = Unit
    }
    private val tracked = CopyOnWriteArrayList<Event>()
    private val engine = object : EngineEventTracker, PipBuilder, QuerySegmentsProvider {
        // Events reach this list on the engine's scheduler thread.
        override fun trackEvents(events: List<Event>) { tracked += events }
        override fun scheduler() = Schedulers.single()
        // Two users are emitted; only u-1 matches the session, so q-1 is expected and q-2 is not.
        override fun userIdAndSegments() = Observable.just("u-2" to listOf("q-2"), "u-1" to listOf("q-1"))
    }

    private val contextual = object : ContextualInformationProvider {
        // The contextual segment "ctx" ends up after the user's own segments.
        override fun contextualSegments() = flowOf(listOf("ctx"))
        override fun dfpContextualTags() = flowOf(emptyList<String>())
        override fun appNexusContextualTags() = flowOf(emptyList<String>())
    }

    @Test
    fun storedEventsGoThroughTheEngineAndAreWrittenBackWithTheSessionsUser() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        val dao = db.eventDao()
        val recorder = object : EventTracker { override suspend fun record(actions: List<EventAction>) = Unit }
        val buffer = EventBuffer(dao, recorder, Job())
        val sessions = object : SessionIdProvider {
            override val observable = Observable.just(SessionState("u-1", "s-1"))
        }
        val processor = EventProcessor(sessions, metricTracker, buffer.events(), contextual, logger)
        // The writer starts before processing, so no output batch arrives without a subscriber to
        // store it.
        val writer = ProcessedEventWriter(logger, processor.eventOutput, dao).start()
        val processing = processor.processEvents(engine, engine, engine).subscribe()

        dao.insertEvents(AnalyticsEvent2(0, null, "Click", Date(1000), null, "v-1", null, mapOf("a" to "b"), "UNPUBLISHED"))
        // The inserted row has no user, so it appears under u-1 only after being written back.
        // Processing runs on other threads, so the loop polls every 50 ms for up to 5 s.
        var stored = dao.observeEventsByUser("u-1").blockingGet()
        val deadline = System.currentTimeMillis() + 5000
        while (stored.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            stored = dao.observeEventsByUser("u-1").blockingGet()
        }
        processing.dispose()
        writer.dispose()

        assertEquals(listOf("Click"), stored.map { it.name })
        assertEquals(listOf("q-1", "ctx"), stored[0].segments)
        assertEquals("s-1", stored[0].sessionId)
        // No row is left without a user, so the stored event is not a leftover copy of the
        // original.
        assertEquals(0, dao.observeCountWithoutUser().blockingFirst())
        // Date(1000) becomes the ISO time 1970-01-01T00:00:01.000Z, and the session id s-1 is
        // attached.
        assertEquals(listOf(Event("Click", mapOf("a" to "b"), "1970-01-01T00:00:01.000Z", "s-1", "v-1")), tracked.toList())
        assertEquals("elapsed_time", metrics.single().name)
        db.close()
    }

    @Test
    fun storedEventsOfferedBeforeTheSessionExistsAreProcessedWhenOfferedAgainOnceItIsThere() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        val dao = db.eventDao()
        // poll blocks until the buffer hands a batch to the recorder, up to 60 s each time.
        val offered = LinkedBlockingQueue<List<EventAction>>()
        val recorder = object : EventTracker { override suspend fun record(actions: List<EventAction>) { offered.put(actions) } }
        // A BehaviorSubject with no value: there is no session until onNext.
        val sessions = BehaviorSubject.create<SessionState>()
        val processor = EventProcessor(object : SessionIdProvider { override val observable = sessions }, metricTracker, EventBuffer(dao, recorder, Job()).events(), contextual, logger)
        val processing = processor.processEvents(engine, engine, engine).subscribe()
        fun store(name: String) = dao.insertEvents(AnalyticsEvent2(0, null, name, Date(1000), null, "v-1", null, emptyMap(), "UNPUBLISHED"))

        // Offered twice before the session exists: once the second batch is offered, the first has passed by it.
        store("Click")
        // Waits until the Click batch has been offered.
        offered.poll(60, TimeUnit.SECONDS)
        store("Scroll")
        offered.poll(60, TimeUnit.SECONDS)
        sessions.onNext(SessionState("u-1", "s-1"))
        // Subscribing before Share is stored makes sure its output batch can't be missed.
        val shared = processor.eventOutput.filter { batch -> batch.any { it.name == "Share" } }.test()
        store("Share")
        // Seeing Share come out shows that processing went on after the session arrived.
        shared.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 60_000)
        processing.dispose()
        db.close()

        // Click was offered before the session existed, yet it must still reach the engine;
        // tracked is printed if this fails.
        assertTrue(tracked.toString(), tracked.any { it.name == "Click" })
    }
}
