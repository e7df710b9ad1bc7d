/*
 * Tests whether a value's factory string form equals the stored name exactly. Two nulls count as
 * equal.
 */
package app.metrics2

internal class NameEquals(
    private val factory: ConditionFactory,
    private val name: String?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = factory.stringValue(p1) == name
}
