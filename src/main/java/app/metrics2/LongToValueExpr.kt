/*
 * Expression that converts a numeric input to Long, applies the function and wraps what it
 * returns.
 */
package app.metrics2

class LongToValueExpr(
    private val zip:VideoPlaybackType,
    private val eval:StateEvaluator,
    private val f:(Long) -> Any?
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval
    override fun eval(state: EvalState, value: Any?): EvalValue {
        // Non-Number input throws ClassCastException, and fractional values lose their fraction,
        // so -1.7 becomes -1.
        return EvalValues.wrap(
            f((value as Number).toLong())
        )
    }

    override fun combiner(): VideoPlaybackType {
        return zip
    }
}
