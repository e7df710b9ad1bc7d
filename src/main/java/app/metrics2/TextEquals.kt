/*
 * Tests whether a value's factory string form equals the stored text exactly. Two nulls count as
 * equal.
 */
package app.metrics2

internal class TextEquals(
    private val factory: ConditionFactory,
    private val text: String?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = factory.stringValue(p1) == text
}
