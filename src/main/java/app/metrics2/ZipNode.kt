/*
 * Query node that counts how far a two-step sequence holds and maps that count through f.
 */
package app.metrics2

class ZipNode(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val f: (Any?) -> Any?,
    private val first: QueryExpr,
    private val second: QueryExpr
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /**
     * f gets how many steps of the sequence hold in order: 0 when the first fails, 1 when only
     * the first holds, 2 when both do.
     */
    override fun eval(state: EvalState, value: Any?): EvalValue {
        // The value must be a Pair, one half for each step.
        val pair = value as Pair<*, *>
        val steps = when {
            !first.eval(state, pair.first).asBoolean() -> 0
            // Reached only when first holds, so second is skipped when the first step fails.
            !second.eval(state, pair.second).asBoolean() -> 1
            else -> 2
        }
        return EvalValues.wrap(f(steps))
    }

    override fun combiner(): VideoPlaybackType = combineOp
}
