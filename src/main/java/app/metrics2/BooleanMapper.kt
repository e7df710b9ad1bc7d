/*
 * Wraps a query expression as a predicate on a value and an evaluation state.
 */
package app.metrics2

/** The query's result for a value, as a Boolean. */
class BooleanMapper(private val query: QueryExpr) : (Any?, EvalState) -> Boolean {
    override fun invoke(value: Any?, state: EvalState): Boolean = query.eval(state, value).asBoolean()
}
