/*
 * Runs a small query program through QueryRunner. Each step takes the user state returned by the
 * previous one, so the tests chain runOperation, runBatch, decodeState and runAction and read each
 * query's state from the resulting snapshot. They cover counting across batches, the delta against
 * a sent snapshot, rebuilding a query when its checksum differs, merging server states, and
 * segment events.
 */
package engine

import app.metrics2.EvalState
import app.metrics2.ExecutionOptions
import app.metrics2.ProjectDefinition
import app.metrics2.QueryRunner
import app.metrics2.StateSnapshot
import app.metrics2.UserState
import com.welredor.android.engine.model.Event
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class QueryRunnerTest {
    // q1: at least two "play" events, run on "play", its state kept under "c1"; q2: first-party
    // segment 7 is set, run on segment entries and exits.
    private val program = """{"queries": {"queries": {"q1": {"c": "cw", "i": ["play", {"r": "t"}, {"c": "ge", "i": [2]}]},
        "q2": {"c": "ifp", "i": ["7"]}}, "literalsLookup": [], "eventsLookup": [], "propertiesLookup": [],
        "eventSegments": {"play": ["q1"], "SegmentEntry": ["q2"], "SegmentExit": ["q2"]},
        "stateSyncReplays": []}, "queries_metadata": {"q1": "c1", "q2": "c2"}}"""

    /**
     * Built with test callbacks, an identity conversion and a byte-to-String conversion as the two
     * function arguments.
     */
    private val runner = QueryRunner.create(Json.decodeFromString<ProjectDefinition>(program), EngineCallbacks(), { it }, { String(it) })

    /**
     * Every event shares one time, session and version; only the name varies.
     */
    private fun event(name: String) = Event(name, mapOf("x" to 1), "2026-01-01T00:00:00.000Z", "s1", "v1")

    /**
     * getValue fails if the snapshot holds no state for the query.
     */
    private fun QueryRunner.EvalResult.q1() = userState.toSnapshot().states.getValue("q1")

    private fun QueryRunner.EvalResult.q2() = userState.toSnapshot().states.getValue("q2")

    @Test
    fun eventsRunTheirQueriesAndTheDeltaHoldsWhatWasNotSent() {
        // Starts from an empty snapshot, with a clock fixed at 0.
        val start = UserState.create(StateSnapshot.create(emptyMap()), emptyMap(), EvalState.create { 0L })
        // An operation with no events sets up each query's state under its checksum from
        // queries_metadata.
        val booted = runner.runOperation(start, "s1", emptyList())
        assertEquals("c1", booted.q1().checksum)
        assertEquals(false, booted.q1().isSuccessful)

        // Only one play is counted; pause is not routed to q1, so the threshold of 2 is not met.
        val once = runner.runBatch(booted.userState, listOf(event("play"), event("pause")))
        assertEquals(false, once.q1().isSuccessful)
        val twice = runner.runBatch(once.userState, listOf(event("play")))
        assertEquals(emptyList<String>(), twice.errors)
        assertEquals(true, twice.q1().isSuccessful)

        val sent = once.userState.toSnapshot()
        // The delta holds only q1's new state, keyed by its checksum.
        val delta = runner.encodeMerged(sent, twice.userState.toSnapshot())
        assertEquals("""{"q1":{"c1":["p",2]}}""", delta)
        // When nothing has changed, the delta is an empty object.
        assertEquals("{}", runner.encodeMerged(sent, sent))
    }

    @Test
    fun replaysRebuildOnlyQueriesWhoseChecksumChanged() {
        val start = UserState.create(StateSnapshot.create(emptyMap()), emptyMap(), EvalState.create { 0L })
        // Two plays are counted, so q1 is already successful before the replays.
        val counted = runner.runBatch(runner.runOperation(start, "s1", emptyList()).userState, listOf(event("play"), event("play")))
        val replay = listOf(event("play"))

        // With the checksum unchanged, the replay leaves q1's state as it was.
        assertEquals(counted.q1(), runner.runOperation(counted.userState, "s1", replay).q1())
        // A different checksum marks q1's stored state as stale.
        val stale = counted.userState.copy(internalQueryStates = mapOf("q1" to counted.q1().copy(checksum = "old")))
        // The rebuild starts q1 afresh with the replay's single play, so it takes checksum c1 and
        // is not successful.
        val rebuilt = runner.runOperation(stale, "s1", replay).q1()
        assertEquals("c1", rebuilt.checksum)
        assertEquals(false, rebuilt.isSuccessful)
    }

    @Test
    fun serverStatesUnderTheQueryChecksumJoinAndCountInTheResult() {
        val start = runner.runOperation(UserState.create(StateSnapshot.create(emptyMap()), emptyMap(), EvalState.create { 0L }), "s1", emptyList())
        // q2's server state sits under a checksum other than c2, so it is left out; q1's state
        // joins, and the stored text keeps it without the checksum key.
        val (first, stored) = runner.decodeState(start.userState, """{"q1": {"c1": ["p", 3]}, "q2": {"c9": ["p", 1]}}""")
        assertEquals("""{"q1":["p",3]}""", stored)
        // A later server state with count 2 still leaves 3 stored.
        assertEquals("""{"q1":["p",3]}""", runner.decodeState(first.userState, """{"q1": {"c1": ["p", 2]}}""").second)
        // a boolean is no number: it is read as the text that it is, and the rest of the state with it
        assertEquals("""{"q1":["p",3,"true"]}""", runner.decodeState(start.userState, """{"q1": {"c1": ["p", 3, true]}}""").second)

        // Decoding alone doesn't run q1; runAction does, and the server's count of 3 then meets
        // the threshold.
        assertEquals(false, first.q1().isSuccessful)
        assertEquals(true, runner.runAction(first.userState, ExecutionOptions()).q1().isSuccessful)
    }

    @Test
    fun segmentEntriesAndExitsSetTheSegmentsThatQueriesRead() {
        val start = runner.runOperation(UserState.create(StateSnapshot.create(emptyMap()), emptyMap(), EvalState.create { 0L }), "s1", emptyList())
        // Segment events carry segment_number and no session.
        fun segment(name: String) = Event(name, mapOf("segment_number" to 7), "2026-01-01T00:00:00.000Z", null, "v1")

        val entered = runner.runBatch(start.userState, listOf(segment("SegmentEntry")))
        assertEquals(true, entered.q2().isSuccessful)
        // The exit clears segment 7, so q2 is no longer successful.
        assertEquals(false, runner.runBatch(entered.userState, listOf(segment("SegmentExit"))).q2().isSuccessful)
    }
}
