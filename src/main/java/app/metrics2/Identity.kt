/*
 * Function that returns its single argument unchanged, including null.
 */
package app.metrics2

internal object Identity : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = p1
}
