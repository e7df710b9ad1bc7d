/*
 * Buckets filtered rows by time and evaluates each bucket in order. transform runs the segment
 * filter on a row and keys the result by the row's time multiplied by groupLimit. The filter's
 * commands are moved up to an outer FilterGroup around a CountLimit counter sized by groupN.
 * evaluate reverses this: it sorts the buckets by key, puts the outer commands back on each bucket
 * and evaluates it with the value filter's evaluator. A null state, or one without a count-limit
 * group, evaluates to an empty list.
 */
package app.metrics2

import app.aggregate.Bound
import app.aggregate.Limit
import app.aggregate.CrdtState
import app.aggregate.FilterGroup
import app.aggregate.FilterTree

class SegmentLookupEvaluator(
    private val filter: QueryExpr,
    private val sessionMetrics: SessionMetrics,
    private val groupLimit:Number,
    private val groupN:Number,
    private val valueFilter: QueryExpr,
) : StateEvaluator {
    override fun evaluate(crdt: CrdtState?, state: EvalState): Any? {
        if (crdt != null) {
            val group = crdt.asCountLimit()?.group
            if (group != null) {
                // Buckets are visited in ascending key order, so the output list follows time
                // order rather than insertion order.
                return group.keys.sortedWith(compareBy { it }).map {
                    valueFilter.evaluator().evaluate(
                        group[it]?.withCommands((crdt.state.value as FilterGroup?)?.commands),
                        state
                    )
                }
            }
        }
        return emptyList<Any?>()
    }

    override fun transform(row: RowAccessor, state: EvalState): CrdtState? {
        val segmentFilter = filter.evaluator().transform(row, state)
        val timestamp = row.lookup(sessionMetrics.timeKeys)
        // The time is truncated before scaling: a time of 12.7 with groupLimit 10 gives bucket key
        // 12 * 10 = 120.
        val group = with(sessionMetrics) { timestamp.requireDouble() }.toLong() * groupLimit.toInt()
        return if (segmentFilter != null) {
            segmentFilter.let {
                // The inner entry is stored with its commands cleared, because the commands live
                // once on the outer group and evaluate attaches them again to each bucket.
                CrdtState(
                    FilterGroup(
                        (it.state.value as FilterGroup?)?.commands,
                        FilterTree.Counter(
                            Limit.CountLimit(
                                groupN.toInt(),
                                null,
                                mapOf(
                                    Bound.LongBound(group) to segmentFilter.clearCommands()
                                )
                            )
                        )
                    )
                )
            }
        } else {
            // A row that the segment filter rejects contributes no state.
            null
        }
    }
}
