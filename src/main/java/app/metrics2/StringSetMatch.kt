/*
 * Row predicate that passes when the value at the property path, converted to a string, is in the
 * StringSet according to the factory.
 */
package app.metrics2

internal class StringSetMatch(
    private val properties: List<Any?>,
    private val factory: ConditionFactory,
    private val set: StringSet
) : (Any?) -> Any? {
    fun inSet(row: RowAccessor?): Boolean {
        // A null row, a missing value or a null string form all give false.
        if (row == null) return false
        val value = row.read(properties) ?: return false
        val stringValue = factory.stringValue(value) ?: return false
        return factory.stringSetContains(set, stringValue)
    }

    override fun invoke(p1: Any?): Any? = inSet(p1 as RowAccessor?)
}
