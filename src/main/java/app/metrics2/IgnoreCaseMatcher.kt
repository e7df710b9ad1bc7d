/*
 * Tests whether the factory's string for the value at list equals value, ignoring case; a null
 * value or null string gives false.
 */
package app.metrics2

typealias ComputeIgnoreCase = (RowAccessor?) -> Any?

class IgnoreCaseMatcher(
    val value: String?,
    val factory: ConditionFactory,
    val list: Path
) : ComputeIgnoreCase {

    fun matchesIgnoreCase(row: RowAccessor?) =
        value?.let {
            factory.stringValue(row?.lookup(list))
                ?.equals(
                    other = it,
                    ignoreCase = true
                )
        }
            ?: false

    override fun invoke(p1: RowAccessor?): Any? = matchesIgnoreCase(row = p1)
}
