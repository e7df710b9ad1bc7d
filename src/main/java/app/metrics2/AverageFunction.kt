/*
 * Averages a number read through keys from each entry of the list found at path, and passes it to
 * onAverage; an absent or empty list passes 0.0.
 */
package app.metrics2

typealias ComputeAverage =
    (
        rowAccessor: RowAccessor
    ) -> Any?

typealias EventCallback = (Any?) -> Any?

class AverageFunction(
    val path: Path,
    val factory: ConditionFactory,
    val valueSelector: EventCallback,
    val onAverage: EventCallback,
    val keys: Path
) : ComputeAverage {
    fun computeAverage(rowAccessor: RowAccessor): Any? {
        val selectedValues = rowAccessor.lookup(path)
            ?.let {
                factory
                    .listValueOrNull(it, valueSelector)
            }
        return if (selectedValues.isNullOrEmpty()) {
            onAverage(0.0)
        } else {
            // Entries with no number count as 0.0 but stay in the divisor: values 2, none, 4 give
            // 6 / 3 = 2.0.
            onAverage(selectedValues.sumOf { rowAccessor ->
                factory.numberValue(rowAccessor.lookup(keys))
                    ?: 0.0
            } / selectedValues.size)
        }
    }

    override fun invoke(rowAccessor: RowAccessor): Any? = computeAverage(rowAccessor)
}
