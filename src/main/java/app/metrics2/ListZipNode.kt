/*
 * Query node that pairs sub-expressions with list elements and lets combine evaluate them lazily.
 */
package app.metrics2

/**
 * zip stops at the shorter side, so extra list elements or expressions are dropped: three
 * expressions over two elements give two predicates.
 */
class ListZipNode(
    private val combineOp: VideoPlaybackType,
    private val eval: StateEvaluator,
    private val combine: (List<(Unit) -> Boolean>) -> Boolean,
    private val exprs: List<QueryExpr>
) : QueryExpr {
    override fun evaluator(): StateEvaluator = eval

    /**
     * Each expression gets its own element of the list, and is evaluated only when combine asks
     * for it, so "any" and "all" stop at the first deciding operand.
     */
    override fun eval(state: EvalState, value: Any?): EvalValue =
        EvalValues.wrap(combine(exprs.zip(value as List<*>) { expr, v -> EvalPredicate(expr, state, v) }))

    override fun combiner(): VideoPlaybackType = combineOp
}
