/*
 * Query node that converts a numeric value to Double and maps it through f; a value that is not a
 * Number throws ClassCastException.
 */
package app.metrics2

class NumberMapper(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val f: (Double) -> Any?
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /** Any Number reaches f as a Double. */
    override fun eval(state: EvalState, value: Any?): EvalValue =
        EvalValues.wrap(f((value as Number).toDouble()))

    override fun combiner(): VideoPlaybackType = combineOp
}
