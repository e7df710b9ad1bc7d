/*
 * Measures a list found at a row's property path and passes its size through the size callback.
 */
package app.metrics2

internal class SizeOf(
    private val properties: List<Any?>,
    private val factory: ConditionFactory,
    private val listSelector: (Any?) -> Any?,
    private val sizeCallback: (Any?) -> Any?
) : (Any?) -> Any? {
    /**
     * A null row fails the cast and throws instead of returning a size.
     */
    override fun invoke(p1: Any?): Any? = sizeOrZero(p1 as RowAccessor)

    fun sizeOrZero(row: RowAccessor): Any? {
        val property = row.read(this.properties)
        if (property != null) {
            // The factory extracts the list with the selector. A missing property, a null list or
            // a null callback result all fall back to the callback applied to 0.
            val list = factory.listValue(property, this.listSelector)
            if (list != null) {
                val size = sizeCallback.invoke(list.size)
                if (size != null) return size
            }
        }
        return sizeCallback.invoke(0)
    }
}
