/*
 * State-handling contract that Query2 and the series evaluators call for each row and each merged
 * state.
 */
package app.metrics2

import app.aggregate.CrdtState

/**
 * Turns a row into the CRDT state it adds (null when the row does not count) and a merged state
 * back into a value.
 */
interface StateEvaluator {
    fun transform(row: RowAccessor, state: EvalState): CrdtState?

    fun evaluate(crdt: CrdtState?, state: EvalState): Any?
}
