/*
 * Tests ScriptEngineClient with a script holding one query over page views. startedEngine sets
 * things up in a fixed order: the script, an empty event list, an empty query-state snapshot, then
 * initialise for user1. Only after that do tracked events reach the query and queryStateChanges
 * emit the user with its states. Errors go to a reporter that collects their messages, so a test
 * can check that none were reported.
 */
package engine

import app.metrics2.StateSnapshot
import app.sync.PipBuilder
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import errors.ErrorReporter
import io.reactivex.schedulers.Schedulers
import logging.LogLimiter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptEngineClientTest {
    /**
     * Messages passed to the error reporter; the first test expects it to stay empty.
     */
    private val reported = mutableListOf<String>()

    @Test
    fun runsTheScriptsQueriesOverTrackedEventsAndGivesTheirStatesAndDelta() {
        val engine = startedEngine()
        engine.trackEvents(listOf(Event("page_view", emptyMap(), "2026-12-14T03:00:00.000Z", "s1", "v1")))

        // blockingFirst waits for the first emission, which after one page_view must hold q1 as
        // active.
        val (userId, states) = engine.queryStateChanges().blockingFirst()
        assertEquals("user1", userId)
        assertEquals(setOf("q1"), states.activeKeys)
        assertEquals(listOf("user1" to listOf("q1")), engine.userIdAndSegments().take(1).toList().blockingGet())
        // The delta from an empty snapshot names q1; between equal states it is the empty object.
        assertTrue(engine.calculateDelta(StateSnapshot.create(emptyMap()), states).contains("q1"))
        assertEquals("{}", engine.calculateDelta(states, states))
        assertEquals(emptyList<String>(), reported)
    }

    @Test
    fun aNewUsersQueriesStartWithoutThePreviousUsersStates() {
        val engine = startedEngine()
        engine.trackEvents(listOf(Event("page_view", emptyMap(), "2026-12-14T03:00:00.000Z", "s1", "v1")))

        // Switching to user2 with an empty state object must leave no active query, so user1's
        // page view doesn't carry over.
        engine.updateUser("user2", "s2", "{}", emptyMap(), emptySet(), LookalikeData())

        val (userId, states) = engine.queryStateChanges().blockingFirst()
        assertEquals("user2", userId)
        assertEquals(emptySet<String>(), states.activeKeys)
    }

    private fun startedEngine(): ScriptEngineClient {
        val engine = ScriptEngineClient(
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), Schedulers.single(),
            object : ErrorReporter {
                override fun report(message: String, error: Throwable?) { reported += message }
            },
            LogLimiter, object : PipBuilder { override fun scheduler() = Schedulers.single() },
        )
        engine.updateScript(
            """{"queries":{"queries":{"q1":{"c":"cw","i":["page_view",{"r":"t"}]}},"literalsLookup":[],""" +
                """"eventsLookup":[],"propertiesLookup":[],"eventSegments":{"page_view":["q1"]},"stateSyncReplays":[]},""" +
                """"queries_metadata":{"q1":"c1"}}"""
        )
        engine.processEvents(emptyList())
        engine.updateQueryStates(StateSnapshot.create(emptyMap()))
        engine.initialise("user1", "s1", emptyMap(), emptySet(), LookalikeData(), "{}")
        return engine
    }
}
