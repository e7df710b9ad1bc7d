/*
 * Folds a list input with the fold expression's combiner, starting from that combiner's identity.
 * It then evaluates the fold expression on the folded value and reports its own combiner
 * separately.
 */
package app.metrics2

class ListFoldExpr (
    private val combineOp:VideoPlaybackType,
    private val eval: StateEvaluator,
    private val foldExpr: QueryExpr
) : QueryExpr {
    override fun evaluator(): StateEvaluator {
        return eval
    }

    override fun eval(state: EvalState, value: Any?): EvalValue {
        // A non-list input throws ClassCastException, and an empty list leaves the accumulator at
        // the identity.
        val lastValue = value as List<*>

        var accum:Any? = foldExpr.combiner().identity()
        for (e in lastValue) {
            accum = foldExpr.combiner().zip(accum, e)
        }

        return foldExpr.eval(state, accum)
    }

    override fun combiner(): VideoPlaybackType {
        return combineOp
    }
}
