/*
 * Query node that maps its inner query's Boolean result through f; its evaluator and combiner are
 * the ones passed in, not the inner query's.
 */
package app.metrics2

class BooleanTransform(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val f: (Any?) -> Any?,
    private val query: QueryExpr
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /** f gets the wrapped query's result as a Boolean. */
    override fun eval(state: EvalState, value: Any?): EvalValue =
        EvalValues.wrap(f(query.eval(state, value).asBoolean()))

    override fun combiner(): VideoPlaybackType = combineOp
}
