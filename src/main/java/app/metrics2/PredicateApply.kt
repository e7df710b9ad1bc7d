/*
 * Row predicate that reads the value at the property path and lets the factory decide whether it
 * matches the wrapped predicate.
 */
package app.metrics2

internal class PredicateApply(
    private val properties: List<Any?>,
    private val factory: ConditionFactory,
    private val predicate: (Any?) -> Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = applyPredicate(p1 as RowAccessor?)

    fun applyPredicate(row: RowAccessor?): Boolean {
        // A null row or missing value gives false before the factory is consulted.
        if (row == null) return false
        val value = row.read(properties) ?: return false
        return factory.matchesValue(value, predicate)
    }
}
