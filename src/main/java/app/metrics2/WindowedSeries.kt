/*
 * State evaluator that files each counted row under its time and id, and reads back only the
 * latest id's values, folded in time order, while they are recent enough.
 */
package app.metrics2

import app.aggregate.Bound
import app.aggregate.CrdtState
import app.aggregate.FilterTree
import app.aggregate.Limit
import app.metrics2.SessionMetrics.SessionViewState

/**
 * Keeps the query's state per event time and session (or view) id; times more than
 * [allowedMillis] before the latest event fall out when states merge.
 */
class WindowedSeries(
    private val sessionMetrics: SessionMetrics,
    private val idKeys: List<String>,
    private val idOf: (RowAccessor) -> Any?,
    private val query: QueryExpr,
    private val allowedMillis: Int,
    private val valueQuery: QueryExpr,
    private val currentId: (RowAccessor) -> Any?
) : StateEvaluator {
    /** Rows without an id, or that the query does not count, add nothing. */
    override fun transform(row: RowAccessor, state: EvalState): CrdtState? {
        // Order matters: a row the inner query skips returns before its id or time is read.
        val inner = query.evaluator().transform(row, state) ?: return null
        val id = idOf(row)?.toString() ?: return null
        val time = with(sessionMetrics) { row.lookup(timeKeys).requireDouble() }.toLong()
        val byId = CrdtState(mapOf<Comparable<*>, CrdtState>(id to inner))
        // The window bound is this row's time minus allowedMillis: time 10000 with allowedMillis
        // 3000 gives 7000.
        return CrdtState(
            FilterTree.Counter(
                Limit.Windowed(Bound.LongBound(time - allowedMillis), mapOf(Bound.LongBound(time) to byId))
            )
        )
    }

    /**
     * The values of the last id, in time order; nothing once [allowedMillis] have passed since
     * its last event.
     */
    override fun evaluate(crdt: CrdtState?, state: EvalState): Any? {
        // A new MergeFolder on each call, whose identity has no id and valueQuery's identity as
        // its payload.
        val folder = MergeFolder(SessionViewState(null, valueQuery.combiner().identity()), valueQuery)
        val group = crdt?.asWindowed()?.group ?: return folder.identity()
        val times = group.keys.map { (it as Bound).number.toLong() }.sorted()
        // Staleness check: with timestamp 20000, last event 15000 and allowedMillis 3000, 5000
        // exceeds 3000 and the identity is returned.
        if (times.isEmpty() || state.timestamp - times.last() > allowedMillis) return folder.identity()
        var result = folder.identity()
        for (time in times) {
            val byId = group[Bound.LongBound(time)]?.asUnbounded()?.value ?: continue
            for ((id, s) in byId) {
                // A change of id replaces the result, so the last id seen at the latest time wins.
                result = folder.zip(result, SessionViewState(id as String, valueQuery.evaluator().evaluate(s, state)))
            }
        }
        return result
    }
}
