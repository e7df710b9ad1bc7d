/*
 * Runs one compiled query: evaluate turns a node into CRDT state, and computeOutput reads the
 * merged state back into a Boolean.
 */
package app.metrics2

import app.aggregate.CrdtState
import app.evaluation.QueryNode

/** A compiled query as the interpreter runs it: [expr]'s state per node, and its value as the query's result. */
class Query2(private val expr: QueryExpr) {
    /**
     * Fetched once at construction, so both calls use the same evaluator.
     */
    private val evaluator = expr.evaluator()

    /** The query's result for [state]. */
    fun computeOutput(state: CrdtState, effects: EvalState): QueryOutput =
        QueryOutput(expr.eval(effects, evaluator.evaluate(state, effects)).asBoolean())

    /** The state update [node] gives, or null when it does not match. */
    fun evaluate(node: QueryNode, effects: EvalState): CrdtState? = evaluator.transform(node, effects)
}
