/*
 * Casts both arguments to Number and tests left < right as doubles.
 */
package app.metrics2

internal object Below : (Any?, Any?) -> Any? {
    fun isBelow(left: Double, right: Double): Boolean = left < right

    override fun invoke(a: Any?, b: Any?): Any? = isBelow((a as Number).toDouble(), (b as Number).toDouble())
}
