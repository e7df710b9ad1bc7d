/*
 * Casts both arguments to Number and returns the larger as a double. A NaN input yields NaN.
 */
package app.metrics2

internal object Maximum : (Any?, Any?) -> Any? {
    fun maxOf(left: Double, right: Double): Double = kotlin.math.max(left, right)

    override fun invoke(a: Any?, b: Any?): Any? = maxOf((a as Number).toDouble(), (b as Number).toDouble())
}
