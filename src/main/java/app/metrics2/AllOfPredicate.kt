/*
 * Row predicate that reads one value at the property path and passes only when every predicate
 * returns true for it. A null row or missing value gives false.
 */
package app.metrics2

internal class AllOfPredicate(
    private val properties: List<Any?>,
    private val predicates: List<(Any?) -> Any?>
) : (Any?) -> Any? {
    fun allMatch(row: RowAccessor?): Boolean {
        if (row == null) return false
        val value = row.read(properties) ?: return false
        // Starts true, so an empty predicate list matches any non-null value. The loop stops at
        // the first false.
        var matched = true
        for (predicate in predicates) {
            matched = predicate.invoke(value) as Boolean
            if (!matched) break
        }
        return matched
    }

    override fun invoke(p1: Any?): Any? = allMatch(p1 as RowAccessor?)
}
