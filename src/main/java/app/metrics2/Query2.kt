package app.metrics2

import app.aggregate.CrdtState
import app.evaluation.QueryNode

/** A compiled query as the interpreter runs it. */
interface Query2 {
    /** The query's result for [state]. */
    fun computeOutput(state: CrdtState, effects: EvalState): QueryOutput

    /** The state update [node] gives, or null when it does not match. */
    fun evaluate(node: QueryNode, effects: EvalState): CrdtState?
}
