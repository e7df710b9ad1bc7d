/*
 * Predicate that returns true exactly when its argument is null.
 */
package app.metrics2

internal object IsNull : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = p1 == null
}
