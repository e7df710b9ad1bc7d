/*
 * Query root that turns a value into a Boolean through toBoolean, borrowing query's evaluator and
 * valueQuery's combiner.
 */
package app.metrics2

/** A whole query: the state and values of [query], with a Boolean as its result. */
class ConditionalNode(
    private val query: QueryExpr,
    private val toBoolean: (Any?, EvalState) -> Boolean,
    private val valueQuery: QueryExpr
) : QueryExpr {
    override fun evaluator(): StateEvaluator = query.evaluator()

    /**
     * query is not evaluated here; toBoolean, such as a BooleanMapper, does that.
     */
    override fun eval(state: EvalState, value: Any?): EvalValue = EvalValues.wrap(toBoolean(value, state))

    override fun combiner(): VideoPlaybackType = valueQuery.combiner()
}
