/*
 * State evaluator that yields no state for any row and evaluates any state, including null, to
 * Unit.
 */
package app.metrics2

import app.aggregate.CrdtState

class NullResultEvaluator() : StateEvaluator {
    override fun transform(row: RowAccessor, state: EvalState): CrdtState? {
        return null
    }

    override fun evaluate(
        crdt: CrdtState?,
        state: EvalState
    ): Any? {
        return Unit
    }
}
