package engine

import app.metrics2.EvalState
import app.metrics2.ProjectDefinition
import app.metrics2.QueryRunner
import app.metrics2.StateSnapshot
import app.metrics2.UserState
import com.welredor.android.engine.model.Event
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class QueryRunnerTest {
    // q1: at least two "play" events; the program runs it on "play" and keeps its state under "c1".
    private val program = """{"queries": {"queries": {"q1": {"c": "cw", "i": ["play", {"r": "t"}, {"c": "ge", "i": [2]}]}},
        "literalsLookup": [], "eventsLookup": [], "propertiesLookup": [], "eventSegments": {"play": ["q1"]},
        "stateSyncReplays": []}, "queries_metadata": {"q1": "c1"}}"""

    private val runner = QueryRunner.create(Json.decodeFromString<ProjectDefinition>(program), EngineCallbacks(), { it }, { String(it) })

    private fun event(name: String) = Event(name, mapOf("x" to 1), "2026-01-01T00:00:00.000Z", "s1", "v1")

    private fun QueryRunner.EvalResult.q1() = userState.toSnapshot().states.getValue("q1")

    @Test
    fun eventsRunTheirQueriesAndTheDeltaHoldsWhatWasNotSent() {
        val start = UserState.create(StateSnapshot.create(emptyMap()), emptyMap(), EvalState.create { 0L })
        val booted = runner.runOperation(start, "s1", emptyList())
        assertEquals("c1", booted.q1().checksum)
        assertEquals(false, booted.q1().isSuccessful)

        val once = runner.runBatch(booted.userState, listOf(event("play"), event("pause")))
        assertEquals(false, once.q1().isSuccessful)
        val twice = runner.runBatch(once.userState, listOf(event("play")))
        assertEquals(emptyList<String>(), twice.errors)
        assertEquals(true, twice.q1().isSuccessful)

        val sent = once.userState.toSnapshot()
        val delta = runner.encodeMerged(sent, twice.userState.toSnapshot())
        assertEquals("""{"q1":{"c1":["p",2]}}""", delta)
        assertEquals("{}", runner.encodeMerged(sent, sent))
    }
}
