/*
 * Predicate that ignores its argument and always returns true.
 */
package app.metrics2

internal object AlwaysTrue : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = true
}
