/*
 * Row predicate that passes when the value at the property path, taken as a string, is absent from
 * the set according to the factory.
 */
package app.metrics2

internal class NotInSetPredicate(
    private val properties: List<Any?>,
    private val factory: ConditionFactory,
    private val set: Set<String>
) : (Any?) -> Any? {
    fun notInSet(row: RowAccessor?): Boolean {
        // A null row, a missing value or a null string form all return false, so missing data
        // never counts as outside the set.
        if (row == null) return false
        val value = row.read(properties) ?: return false
        val stringValue = factory.stringValue(value) ?: return false
        return !factory.setContains(stringValue, set)
    }

    override fun invoke(p1: Any?): Any? = notInSet(p1 as RowAccessor?)
}
