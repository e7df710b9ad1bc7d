/*
 * Wraps a query expression as a (Unit) -> Boolean predicate that evaluates the filter against a
 * fixed state and key.
 */
package app.metrics2

class EvalPredicate(
    private val filter: QueryExpr,
    private val state: EvalState,
    private val key:Any?,
) : (Unit) -> Boolean {
    fun test(value:Unit):Boolean {
        // The Unit argument is ignored, so repeated calls give the same result only while the
        // state and key yield the same value.
        val v = filter.eval(state, key)
        return v.asBoolean()
    }

    override fun invoke(p1: Unit): Boolean {
        return test(p1)
    }

}
