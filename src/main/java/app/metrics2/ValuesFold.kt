/*
 * Query node that collapses a TimeWindowState into one inner value before evaluating it.
 */
package app.metrics2

import app.metrics2.SessionMetrics.TimeWindowState

class ValuesFold(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val query: QueryExpr
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /** Buckets from the window start on are combined in time order, then evaluated once. */
    override fun eval(state: EvalState, value: Any?): EvalValue {
        val window = value as TimeWindowState
        var accum = query.combiner().identity()
        for (bucket in window.counts.keys.sorted()) {
            // Buckets before the window start are skipped and a null start keeps every bucket:
            // start 5 over buckets 3, 5 and 7 folds 5 then 7.
            if (bucket >= (window.count ?: Long.MIN_VALUE)) {
                accum = query.combiner().zip(accum, window.counts[bucket])
            }
        }
        return query.eval(state, accum)
    }

    override fun combiner(): VideoPlaybackType = combineOp
}
