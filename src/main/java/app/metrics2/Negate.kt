/*
 * Wraps a predicate and inverts its Boolean result. A non-Boolean result fails the cast.
 */
package app.metrics2

internal class Negate(
    private val predicate: (Any?) -> Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = !(predicate.invoke(p1) as Boolean)
}
