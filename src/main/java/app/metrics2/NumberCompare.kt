/*
 * Row predicate that reads the value at a property path and converts it to a number through the
 * factory. It then applies the comparison function with the stored number as the right operand.
 */
package app.metrics2

internal class NumberCompare(
    private val properties: List<Any?>,
    private val factory: ConditionFactory,
    private val compare: (Any?, Any?) -> Any?,
    private val number: Number
) : (Any?) -> Any? {
    fun compareNumber(row: RowAccessor?): Boolean {
        if (row == null) return false
        val value = row.read(properties) ?: return false
        // A missing value, or one the factory cannot turn into a number, gives false.
        val numberValue = factory.numberValue(value) ?: return false
        // Both sides are passed as doubles. With GreaterThan and number 10, a value of 12 gives
        // true.
        return compare(numberValue.toDouble(), number.toDouble()) as Boolean
    }

    override fun invoke(p1: Any?): Any? = compareNumber(p1 as RowAccessor?)
}
