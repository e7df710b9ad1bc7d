/*
 * Checks ChecksumMerger on CrdtState values built from counters and keyed maps. merge combines
 * counters with their op. join keeps the larger counter and the keys of both sides. difference
 * keeps only what the other side lacks. Counter groups with different counts join into an error
 * endpoint.
 */
package app.aggregate

import app.aggregate.NumericOp.BoundedAddOp
import org.junit.Assert.assertEquals
import org.junit.Test

class CrdtMergerTest {
    private val merger = ChecksumMerger.create()

    /**
     * The default op is an uncapped BoundedAddOp.
     */
    private fun count(n: Long, op: NumericOp = BoundedAddOp()) = CrdtState.incrementCounter(op, n)

    private fun keyed(vararg entries: Pair<String, CrdtState>) = CrdtState(mapOf<Comparable<*>, CrdtState>(*entries))

    @Test
    fun updatesAddUpToTheBound() {
        assertEquals(count(5), merger.merge(count(2), count(3)))
        val capped = BoundedAddOp(1, Bound.LongBound(4))
        // 3 + 3 = 6 is above the bound of 4, so the merged counter is capped at 4.
        assertEquals(count(4, capped), merger.merge(count(3, capped), count(3, capped)))
        // Under MaxOp, merging keeps 7 over 2 instead of adding them.
        assertEquals(count(7, NumericOp.MaxOp()), merger.merge(count(7, NumericOp.MaxOp()), count(2, NumericOp.MaxOp())))
    }

    @Test
    fun joinKeepsTheLargerSideAndTheKeysOfBoth() {
        // join gives 3 where merge would give 5.
        assertEquals(count(3), merger.join(count(2), count(3)))
        assertEquals(keyed("x" to count(2), "y" to count(3)), merger.join(keyed("x" to count(2)), keyed("y" to count(3))))
    }

    @Test
    fun differenceKeepsOnlyWhatTheOtherSideLacks() {
        assertEquals(count(5), merger.difference(count(5), count(3)))
        // 3 minus 5 gives the empty state, not a negative counter.
        assertEquals(CrdtState.empty(), merger.difference(count(3), count(5)))
        // Key x is equal on both sides and dropped; y is kept.
        assertEquals(keyed("y" to count(1)), merger.difference(keyed("x" to count(2), "y" to count(1)), keyed("x" to count(2))))
    }

    @Test
    fun groupsWithOtherCountsDoNotMerge() {
        val two = CrdtState(FilterTree.Counter(Limit.CountLimit(2, null, mapOf(Bound.LongBound(1) to count(1)))))
        val three = CrdtState(FilterTree.Counter(Limit.CountLimit(3, null, mapOf(Bound.LongBound(1) to count(1)))))
        // The first CountLimit arguments differ (2 and 3), so the joined state is an error
        // endpoint.
        assertEquals(Endpoint.ErrorEndpoint("non matching counts"), merger.join(two, three).state)
    }
}
