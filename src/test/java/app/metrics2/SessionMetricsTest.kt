/*
 * Drives SessionMetrics query builders through the cycle that run performs. Each event is
 * transformed into a partial CRDT state, the states are merged with ChecksumMerger, and the merged
 * state is evaluated and then finished by eval. The converter knows only plain Kotlin values and
 * returns null for rows and paths, so every event is a flat map read by a single key. Time comes
 * from the mutable now through EvalState, which also carries segment flags, an activation callback
 * and served model outputs for the later tests.
 */
package app.metrics2

import app.aggregate.ChecksumMerger
import app.aggregate.CrdtState
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionMetricsTest {
    /**
     * Casts each value to the wanted type and gives null for any other type; asRow and valueAt
     * always return null.
     */
    private val converter = object : ValueConverter {
        override fun asString(value: Any) = value as? String
        override fun asLong(value: Any) = (value as? Number)?.toLong()
        override fun asDouble(value: Any) = (value as? Number)?.toDouble()
        override fun asBoolean(value: Any) = value as? Boolean
        override fun asRow(value: Any): RowAccessor? = null
        override fun size(value: Any) = (value as? List<*>)?.size
        override fun elementAt(value: Any, index: Int) = (value as List<*>)[index]
        override fun valueAt(value: Any, path: Path): Any? = null
    }
    /**
     * The factory gets an identity digest and an encoder that returns an empty string for every
     * digest.
     */
    private val metrics = SessionMetrics(converter, ConditionFactory(converter, { it }, { "" }))
    private val merger = ChecksumMerger.create()
    private var now = 0L
    private val effects = EvalState.create { now }

    /**
     * Each event is a map of name, time and the extra values, read only through lookup; fetch
     * always gives null.
     */
    private fun event(name: String, time: Long = 0, vararg values: Pair<String, Any?>) = object : RowAccessor {
        val row = mapOf("name" to name, "time" to time, *values)
        override fun lookup(path: Path): Any? = row[path.single()]
        override fun fetch(path: Path): Any? = null
    }

    /** The query's result after [events], their states merged as the interpreter merges them. */
    private fun run(query: QueryExpr, vararg events: RowAccessor): EvalValue {
        var state = CrdtState.empty()
        // A null transform means the event adds nothing, and the state stays as it was.
        for (e in events) query.evaluator().transform(e, effects)?.let { state = merger.merge(state, it) }
        return query.eval(effects, query.evaluator().evaluate(state, effects))
    }

    /**
     * Accepts every event of the name and passes the count through unchanged.
     */
    private fun count(name: String) = metrics.createCounter(name, { true }, { it })

    @Test
    fun counterQueryHoldsOnceEnoughEventsMatch() {
        // The last lambda turns the count into the result: one play gives false, two give true.
        val query = metrics.createEvaluator(metrics.createCounter("play", { true }, { (it as Long) >= 2 }))
        assertEquals(false, run(query, event("play"), event("stop")).asBoolean())
        assertEquals(true, run(query, event("play"), event("stop"), event("play")).asBoolean())
    }

    @Test
    fun combinedQueriesReadEachOperandFromItsOwnSlot() {
        val events = arrayOf(event("a"), event("c"))
        // Counts are a = 1, b = 0, c = 1: any holds, and all fails on b.
        assertEquals(true, run(metrics.createAnyOperator(listOf(count("a"), count("b"), count("c"))), *events).asBoolean())
        assertEquals(false, run(metrics.createAllOperator(listOf(count("a"), count("b"), count("c"))), *events).asBoolean())
        // With a b event added, all holds even with the operands reordered, so each operand reads
        // its own state.
        assertEquals(true, run(metrics.createAllOperator(listOf(count("b"), count("a"), count("c"))), event("b"), *events).asBoolean())
        // The combined pair fails without a b, the or pair holds on a, and createMapped applies
        // its function to a's true result, negating it.
        assertEquals(false, run(metrics.createCombinedPair(count("a"), count("b")), *events).asBoolean())
        assertEquals(true, run(metrics.createOrPair(count("a"), count("b")), *events).asBoolean())
        assertEquals(false, run(metrics.createMapped({ !(it as Boolean) }, count("a")), *events).asBoolean())
    }

    @Test
    fun sumSubtractsNegativeValuesAndMaxKeepsTheLargest() {
        val events = arrayOf(event("buy", 0, "price" to 5.0), event("buy", 0, "price" to -2.0), event("view", 0, "price" to 9.0))
        // Only buy events count: the sum is 5.0 + (-2.0) = 3.0, max keeps 5.0, and the view priced
        // 9.0 is ignored.
        assertEquals(3.0, run(metrics.createDifferenceOperator("buy", { true }, listOf("price"), { it }), *events).asNumber)
        assertEquals(5.0, run(metrics.createMaxOperator("buy", { true }, listOf("price"), { it }), *events).asNumber)
    }

    @Test
    fun groupedCountGivesTheNumberOfSessionsUpToItsLimit() {
        val events = arrayOf(
            event("play", 0, "session_id" to "s1"),
            event("play", 0, "session_id" to "s1"),
            event("play", 0, "session_id" to "s2"),
            event("play", 0, "session_id" to "s3"),
            event("play"),
        )
        // The distinct session_id values are s1, s2 and s3, and the event without one is not
        // counted; a limit of 2 caps the result at 2.
        assertEquals(3, run(metrics.createGroupedOperator("play", { true }, { it }, 5), *events).asNumber)
        assertEquals(2, run(metrics.createGroupedOperator("play", { true }, { it }, 2), *events).asNumber)
    }

    @Test
    fun windowKeepsTheLastGroupsAndLagTheFirst() {
        val sum = metrics.createDifferenceOperator("buy", { true }, listOf("price"), { it })
        val events = arrayOf(event("buy", 1, "price" to 1.0), event("buy", 2, "price" to 10.0), event("buy", 3, "price" to 100.0))
        // With prices 1, 10 and 100 at times 1, 2 and 3, the window keeps the last two time groups
        // (10 + 100 = 110) and the lag keeps the first two (1 + 10 = 11).
        assertEquals(110.0, run(metrics.createWindowed(sum, "time", 2, 1), *events).asNumber)
        assertEquals(11.0, run(metrics.createLagged(sum, "time", 2), *events).asNumber)
    }

    @Test
    fun countWithinStopsAtItsBound() {
        val query = metrics.createCountWithin("play", { true }, { it }, 2)
        // The third play is beyond the bound of 2.
        assertEquals(2L, run(query, event("play"), event("play"), event("play")).asNumber)
    }

    @Test
    fun sessionQueryCountsTheLastSessionUntilItTimesOut() {
        val query = metrics.withSessionTimeout(count("play"))
        val events = arrayOf(
            event("play", 0, "session_id" to "s1"),
            event("play", 1000, "session_id" to "s2"),
            event("play", 2000, "session_id" to "s2"),
        )
        now = 3000
        // At 3000 only the last session, s2, counts, with its two plays.
        assertEquals(2L, run(query, *events).asNumber)
        // One millisecond more than 30 minutes after the last event at 2000, so s2 has timed out
        // and the count is 0.
        now = 2000L + 30 * 60 * 1000 + 1
        assertEquals(0L, run(query, *events).asNumber)
    }

    @Test
    fun timeWindowLeavesOutBucketsBeforeItsStart() {
        now = 1500
        val query = metrics.createCeilingBatch(count("play"), 1000, 500)
        // At now 1500, the event at 100 falls before the window start and is left out, leaving the
        // events at 1200 and 1400.
        assertEquals(2L, run(query, event("play", 100), event("play", 1200), event("play", 1400)).asNumber)
    }

    @Test
    fun segmentFlagsAreReadAndActivationsReported() {
        val reported = mutableListOf<List<Any?>>()
        // Segment flags are keyed by provider: 1p lists 7 and tp lists seg.
        effects.state = mapOf("1p" to listOf("7"), "tp" to listOf("seg"))
        // Each report records the provider, the segment and the query id, in that order.
        effects.callback = { provider, segment, query -> reported.add(listOf(provider, segment, query)) }
        // True because 7 is listed under 1p; no events are needed.
        assertEquals(true, run(metrics.createUuidOperator("7")).asBoolean())
        assertEquals(true, run(metrics.createNotifyingQuery("tp", "seg", false, "q1")).asBoolean())
        // q1 finds seg and reports it; q2 misses other and reports nothing.
        assertEquals(false, run(metrics.createNotifyingQuery("tp", "other", false, "q2")).asBoolean())
        // q3 also misses, but with the flag set it is still reported, so the list is q1 then q3.
        assertEquals(false, run(metrics.createNotifyingQuery("tp", "other", true, "q3")).asBoolean())
        assertEquals(listOf(listOf("tp", "seg", "q1"), listOf("tp", "other", "q3")), reported)
    }

    @Test
    fun modelScoreIsLogisticOverTheKnownWeights() {
        val features = mapOf("1p" to listOf("s1"), "x" to listOf("a", "unknown"))
        val models = mapOf("m" to mapOf("1p" to mapOf("const" to -1.0, "s1" to 0.5), "x" to mapOf("a" to 0.5)))
        // Score for m is the logistic of -1.0 + 0.5 + 0.5 = 0, which is 0.5; the unknown value
        // adds no weight, and an unknown model scores 0.0.
        assertEquals(0.5, metrics.evaluateModel(features, models, "m"), 1e-9)
        assertEquals(0.0, metrics.evaluateModel(features, models, "other"), 1e-9)
        val served = EvalState.create { 0L }.apply { outputs = mapOf("m" to mapOf("1p" to "0.4")) }
        // scoreOf reads the served output for m under 1p, the text 0.4, as a number.
        assertEquals(0.4, metrics.scoreOf("m", served), 1e-9)
    }
}
