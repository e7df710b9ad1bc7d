/*
 * Checks SegmentEventProcessor. Query-state snapshots for the session's user are compared with
 * that user's previous snapshot. A query turning false stores a SegmentExit event in the DAO, and
 * one turning true stores a SegmentEntry event. userEvents gives the user's current segment set,
 * and snapshots for other users are ignored. The trampoline scheduler runs processing on the
 * calling thread, so results are stored by the time onNext returns.
 */
package app.enrichment

import androidx.room.Room
import app.events2.EventAction
import app.events2.EventTracker
import app.metrics2.QueryOutput
import app.metrics2.QueryState
import app.metrics2.StateSnapshot
import app.sync.QueryStatesSource
import clientcontext.ClientContextProvider
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Job
import logging.AppLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SegmentEventProcessorTest {
    /**
     * Builds one snapshot mapping each query key to a QueryState with the given result. The other
     * fields are fixed.
     */
    private fun states(vararg results: Pair<String, Boolean>): StateSnapshot =
        StateSnapshot.create(results.associate { (key, result) -> key to QueryState("c", result = QueryOutput(result), activations = emptyMap()) })

    @Test
    fun queryStatesOfTheSessionsUserStoreSegmentExitsAndEntriesAndUpdateTheUsersSegments() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        val dao = db.eventDao()
        val logger = object : AppLogger {
            override fun log(throwable: Throwable?, message: () -> String) = Unit
            override fun warn(message: () -> String) = Unit
            override fun setLogLevel(level: Int) = Unit
        }
        val recorder = object : EventTracker { override suspend fun record(actions: List<EventAction>) = Unit }
        val sessions = object : SessionIdProvider {
            override val observable = Observable.just(SessionState("u-1", "s-1"))
        }
        val config = object : ConfigProvider {
            override fun configuration() = Observable.just(SdkConfiguration(id = "w"))
        }
        val publishing = object : ShouldPublishProvider {
            override fun publishState() = Flowable.just(AggregationState.ENABLED)
        }
        val processor = SegmentEventProcessor(
            dao, sessions, ClientContextProvider("key"), config, publishing,
            EventBuffer(dao, recorder, Job()), logger, Schedulers.trampoline()
        )
        val changes = PublishSubject.create<Pair<String, StateSnapshot>>()
        val engine = object : QueryStatesSource {
            override fun queryStateChanges(): Observable<Pair<String, StateSnapshot>> = changes
        }
        // Subscribing starts listening to the engine's query-state changes.
        val processing = processor.process(engine).subscribe()

        // Sets the baseline for u-1: query 5 is true.
        processor.updateQueryStates("u-1", states("5" to true))
        // u-2 is not the session's user, so this snapshot stores nothing.
        changes.onNext("u-2" to states("9" to true))
        // Query 5 goes from true to false, giving an exit for 5. Query 7 is newly true, giving an
        // entry for 7.
        changes.onNext("u-1" to states("5" to false, "7" to true))
        processing.dispose()

        // The segment events are stored without a user, so this query finds them.
        val stored = dao.observeEventsWithoutUser().blockingGet()
        assertEquals(setOf("SegmentExit" to 5, "SegmentEntry" to 7),
            stored.map { it.name to (it.properties?.get("segment_number") as Number).toInt() }.toSet())
        // Both events carry the segment set after the change, which is only "7".
        assertEquals(listOf(listOf("7"), listOf("7")), stored.map { it.segments })
        // The user's current segments are now just 7.
        assertEquals("u-1" to setOf("7"), processor.userEvents().blockingFirst())
        db.close()
    }
}
