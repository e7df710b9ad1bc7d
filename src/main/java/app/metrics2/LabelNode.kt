/*
 * Query leaf that answers with one provider's segment flag from SessionMetrics, passing notify and
 * queryId through to checkFlag.
 */
package app.metrics2

class LabelNode(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val sessionMetrics: SessionMetrics,
    private val providerId: String,
    private val segmentId: String,
    private val notify: Boolean,
    private val queryId: String
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /** The input must be Unit; the result is the provider's segment flag, reported to the listener. */
    override fun eval(state: EvalState, value: Any?): EvalValue {
        // The cast throws ClassCastException for any value other than Unit.
        value as Unit
        return EvalValues.wrap(sessionMetrics.checkFlag(state, providerId, segmentId, notify, queryId))
    }

    override fun combiner(): VideoPlaybackType = combineOp
}
