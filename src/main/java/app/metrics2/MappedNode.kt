/*
 * Query leaf that scores a model from SessionMetrics and maps the score through f.
 */
package app.metrics2

class MappedNode(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val f: (Double) -> Any?,
    private val sessionMetrics: SessionMetrics,
    private val modelId: String
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /** The input must be Unit; f gets the model's score for the current features. */
    override fun eval(state: EvalState, value: Any?): EvalValue {
        // Any value other than Unit fails this cast with ClassCastException.
        value as Unit
        return EvalValues.wrap(f(sessionMetrics.scoreOf(modelId, state)))
    }

    override fun combiner(): VideoPlaybackType = combineOp
}
