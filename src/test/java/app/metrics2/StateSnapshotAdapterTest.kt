/*
 * Round-trips a StateSnapshot through Moshi with the CRDT, query-state and query-states adapters
 * registered, and checks that what is read equals what was written. The states cover a
 * count-limited tree of counters keyed by long bounds, a group keyed by text, and an empty state.
 * This way each shape of CrdtState passes through the JSON form.
 */
package app.metrics2

import app.aggregate.Bound
import app.aggregate.CrdtState
import app.aggregate.FilterGroup
import app.aggregate.FilterTree
import app.aggregate.Limit
import app.aggregate.NumericOp
import com.squareup.moshi.Moshi
import com.welredor.android.common.moshi.CRDTStateAdapter
import com.welredor.android.common.moshi.QueryStateAdapter
import com.welredor.android.common.moshi.QueryStatesAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

class StateSnapshotAdapterTest {
    private val adapter = Moshi.Builder().add(CRDTStateAdapter).add(QueryStateAdapter).add(QueryStatesAdapter).build()
        .adapter(StateSnapshot::class.java)

    @Test
    fun queryStatesSurviveTheStoredJsonForm() {
        // A windowed count over two days (no cutoff yet; a lagged window's keys are negative) holding a bounded counter applied 12 times,
        // and a text-keyed group of maxima.
        val counts = CrdtState(FilterTree.Counter(Limit.CountLimit(2, null, mapOf(
            Bound.LongBound(-20240101) to CrdtState.incrementCounter(NumericOp.BoundedAddOp(12, Bound.DoubleBound(5.5)), 7),
            Bound.LongBound(20240102) to CrdtState.incrementDecimal(NumericOp.BoundedMulOp(), 1.5),
        ))))
        // Keyed by a plain string, to check that text keys come back as text.
        val maxima = CrdtState(mapOf<Comparable<*>, CrdtState>("a" to CrdtState.incrementCounter(NumericOp.MaxOp(), 4)))
        val snapshot = StateSnapshot.create(mapOf(
            "q1" to QueryState("c1", counts, QueryOutput(true), mapOf("tpd" to setOf("r1"))),
            "q2" to QueryState("c2", maxima, QueryOutput(false), emptyMap()),
            "q3" to QueryState("c3", CrdtState.empty(), QueryOutput(false), emptyMap()),
        ))

        // Writes to JSON and reads it straight back; the non-null assertion fails the test if
        // reading yields null.
        val read = adapter.fromJson(adapter.toJson(snapshot))!!

        assertEquals(snapshot, read)
        // Op lists match loosely in equals, so the counted, bounded op is checked as read.
        val counter = read.states.getValue("q1").state.asCountLimit()!!.group.getValue(Bound.LongBound(-20240101))
        // The bounded add op keeps both its 12 and its 5.5 bound through the round trip.
        assertEquals(listOf(NumericOp.BoundedAddOp(12, Bound.DoubleBound(5.5))), (counter.state.value as FilterGroup).commands)
        // Only q1 has a true output, so it alone is active.
        assertEquals(setOf("q1"), read.activeKeys)
        // Activations keep q1's tpd entry and leave out q2 and q3, whose maps are empty.
        assertEquals(mapOf("q1" to setOf("tpd")), read.activations)
    }
}
