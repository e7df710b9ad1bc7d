/*
 * Evaluates a Pair input element by element and returns both results as an EvalValues pair.
 */
package app.metrics2

class PairExpr(
    private val combineOp: VideoPlaybackType,
    private val eval:StateEvaluator,
    private val f:QueryExpr,
    private val s:QueryExpr
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval
    override fun eval(state: EvalState, value: Any?): EvalValue {
        // A non-Pair input throws; the first element goes to the first expression and the second
        // element to the second.
        val pair = value as Pair<*, *>

        return EvalValues.pair(
            f.eval(state, pair.first),
            s.eval(state, pair.second)
        )
    }

    override fun combiner(): VideoPlaybackType {
        return combineOp
    }
}
