/*
 * Monoid over TimeWindowState that unions bucket maps and keeps the larger window start.
 */
package app.metrics2

import app.metrics2.SessionMetrics.TimeWindowState

class MergeMaps(
    private val identity: TimeWindowState,
    private val query: QueryExpr
) : VideoPlaybackType {
    override fun identity(): Any? = identity

    /** The later window start wins; values of one bucket combine with the query's combiner. */
    override fun zip(x: Any?, y: Any?): Any? {
        val a = x as TimeWindowState
        val b = y as TimeWindowState
        val counts = a.counts.toMutableMap()
        for ((bucket, value) in b.counts) {
            counts[bucket] = if (bucket in counts) query.combiner().zip(counts[bucket], value) else value
        }
        // A null start counts as Long.MIN_VALUE, so maxOf picks the other side's start; two nulls
        // give Long.MIN_VALUE.
        return TimeWindowState(maxOf(a.count ?: Long.MIN_VALUE, b.count ?: Long.MIN_VALUE), counts)
    }
}
