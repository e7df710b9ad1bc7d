/*
 * Casts both arguments to Number and tests whether left > right as doubles.
 */
package app.metrics2

internal object GreaterThan : (Any?, Any?) -> Any? {
    fun isGreater(left: Double, right: Double): Boolean = left > right

    override fun invoke(a: Any?, b: Any?): Any? = isGreater((a as Number).toDouble(), (b as Number).toDouble())
}
