/*
 * Row predicate that reads one value at the property path and passes when at least one predicate
 * returns true for it. A null row or missing value gives false.
 */
package app.metrics2

internal class AnyOfPredicate(
    private val properties: List<Any?>,
    private val predicates: List<(Any?) -> Any?>
) : (Any?) -> Any? {
    fun anyMatch(row: RowAccessor?): Boolean {
        if (row == null) return false
        val value = row.read(properties) ?: return false
        // Starts false, so an empty predicate list never matches. The loop stops at the first
        // true.
        var matched = false
        for (predicate in predicates) {
            matched = predicate.invoke(value) as Boolean
            if (matched) break
        }
        return matched
    }

    override fun invoke(p1: Any?): Any? = anyMatch(p1 as RowAccessor?)
}
