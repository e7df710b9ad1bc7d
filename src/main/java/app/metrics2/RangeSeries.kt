/*
 * Time-bucketed state evaluator: each counted row lands in the bucket of its timestamp, and
 * evaluation returns the bucket values with a window start taken from now minus offset.
 */
package app.metrics2

import app.aggregate.Bound
import app.aggregate.CrdtState
import app.aggregate.FilterTree
import app.aggregate.Limit
import app.metrics2.SessionMetrics.TimeWindowState

/**
 * Keeps the query's state per time bucket: [window] split into [buckets] buckets, of which the
 * last [count] stay when states merge.
 */
class RangeSeries(
    private val query: QueryExpr,
    private val sessionMetrics: SessionMetrics,
    private val window: Number,
    private val buckets: Double,
    private val offset: Number,
    private val count: Double,
    private val valueQuery: QueryExpr
) : StateEvaluator {
    /**
     * Bucket width in the rows' time units: a window of 3600000 split into 60 buckets gives a
     * period of 60000.
     */
    private val period = window.toDouble() / buckets

    override fun transform(row: RowAccessor, state: EvalState): CrdtState? {
        // Rows the inner query does not count return null before any time lookup.
        val inner = query.evaluator().transform(row, state) ?: return null
        val time = with(sessionMetrics) { row.lookup(timeKeys).requireDouble() }.toLong()
        val bucket = sessionMetrics.bucketOf(period, time)
        return CrdtState(
            FilterTree.Counter(Limit.CountLimit(count.toInt(), null, mapOf(Bound.LongBound(bucket) to inner)))
        )
    }

    /** The value of each bucket, with the window starting [offset] before now. */
    override fun evaluate(crdt: CrdtState?, state: EvalState): Any? {
        // With timestamp 600000, offset 120000 and period 60000, start is bucketOf(60000, 480000).
        val start = sessionMetrics.bucketOf(period, state.timestamp - offset.toLong())
        // A null state gives an empty bucket map.
        val group = crdt?.asCountLimit()?.group ?: emptyMap()
        return TimeWindowState(
            start,
            group.entries.associate { (bucket, s) ->
                (bucket as Bound).number.toLong() to valueQuery.evaluator().evaluate(s, state)
            }
        )
    }
}
