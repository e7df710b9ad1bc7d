/*
 * Casts both arguments to Number and tests left < right as doubles.
 */
package app.metrics2

internal object LessThan : (Any?, Any?) -> Any? {
    fun isLess(left: Double, right: Double): Boolean = left < right

    override fun invoke(a: Any?, b: Any?): Any? = isLess((a as Number).toDouble(), (b as Number).toDouble())
}
