/*
 * Reads a list from a row's property path and folds a number from each item with the reducer,
 * starting at initial. It returns the result of the finalize function. If the property or list is
 * missing, or finalize returns null, the result is finalize applied to initial.
 */
package app.metrics2

internal class SumReducer(
    private val properties: List<Any?>,
    private val factory: ConditionFactory,
    private val listSelector: (Any?) -> Any?,
    private val initial: Double,
    private val finalize: (Any?) -> Any?,
    private val reducer: (Any?, Any?) -> Any?,
    private val itemProperties: List<Any?>
) : (Any?) -> Any? {
    /**
     * A null row fails the cast and throws.
     */
    override fun invoke(p1: Any?): Any? = reduceOrDefault(p1 as RowAccessor)

    // Folds the items' numeric values with the reducer; missing values count as the initial value
    fun reduceOrDefault(row: RowAccessor): Any? {
        val property = row.read(this.properties)
        if (property != null) {
            val list = factory.listValueOrNull(property, this.listSelector)
            if (list != null) {
                var current = initial
                for (item in list) {
                    // Each item is read at itemProperties, a path separate from the one that
                    // located the list.
                    val value = item.read(itemProperties)
                    val number = value?.let { factory.numberValue(value) }
                    val numberDouble = number?.toDouble() ?: initial
                    // With initial 0, an adding reducer and item values 2, missing and 3, the
                    // running totals are 2, 2 and 5.
                    current = (reducer.invoke(current, numberDouble) as Number).toDouble()
                }
                val finalized = finalize.invoke(current)
                if (finalized != null) return finalized
            }
        }
        return finalize.invoke(initial)
    }
}
