/*
 * Query node that unwraps a session or view state for its inner query, with evaluator and combiner
 * taken from the constructor; any other value type makes eval throw ClassCastException.
 */
package app.metrics2

import app.metrics2.SessionMetrics.SessionViewState

class FilteredNode(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val query: QueryExpr,
    private val currentId: (RowAccessor) -> Any?
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /** The query sees only the value of the last session or view. */
    override fun eval(state: EvalState, value: Any?): EvalValue =
        query.eval(state, (value as SessionViewState).payload)

    override fun combiner(): VideoPlaybackType = combineOp
}
