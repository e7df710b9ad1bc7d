/*
 * Expression that truncates its numeric input to Long and wraps the mapping function's result.
 */
package app.metrics2

class LongMapExpr(
    private val combineOp: VideoPlaybackType,
    private val eval:StateEvaluator,
    private val f:(Long) -> Any?
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    override fun eval(state: EvalState, value: Any?): EvalValue {
        // Double input is truncated toward zero, so 2.9 reaches the function as 2, and non-Number
        // input throws.
        return EvalValues.wrap(
            f((value as Number).toLong())
        )
    }

    override fun combiner(): VideoPlaybackType {
        return combineOp
    }

}
