/*
 * Query node that tests both halves of a Pair value, each with its own sub-query.
 */
package app.metrics2

class PairNode(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val f: QueryExpr,
    private val s: QueryExpr
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /** True when both halves hold; the second is not evaluated when the first fails. */
    override fun eval(state: EvalState, value: Any?): EvalValue {
        // A value that is not a Pair throws ClassCastException here; the halves need not share a
        // type.
        val pair = value as Pair<*, *>
        return EvalValues.wrap(f.eval(state, pair.first).asBoolean() && s.eval(state, pair.second).asBoolean())
    }

    override fun combiner(): VideoPlaybackType = combineOp
}
