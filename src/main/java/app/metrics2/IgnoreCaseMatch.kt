/*
 * Case-insensitive match of a value's factory string form against the stored text. Null on either
 * side returns false.
 */
package app.metrics2

internal class IgnoreCaseMatch(
    private val value: String?,
    private val factory: ConditionFactory
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val value = value ?: return false
        return factory.stringValue(p1)?.equals(value, ignoreCase = true) == true
    }
}
