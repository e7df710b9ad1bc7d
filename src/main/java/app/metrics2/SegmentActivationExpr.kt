/*
 * Expression that takes only a Unit input. It wraps whether the session metrics report the given
 * segment as enabled for the current state, using a fixed tag.
 */
package app.metrics2

class SegmentActivationExpr(
    private val combineOp: VideoPlaybackType,
    private val eval:StateEvaluator,
    private val sessionMetrics: SessionMetrics,
    private val segmentId:String
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    override fun eval(state: EvalState, value: Any?): EvalValue {
        // Any input other than Unit throws ClassCastException before the metrics are consulted.
        value as Unit
        return EvalValues.wrap(
            sessionMetrics.isEnabled(state, "1p", segmentId)
        )
    }

    override fun combiner(): VideoPlaybackType {
        return combineOp
    }
}
