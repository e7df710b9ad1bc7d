/*
 * Casts both arguments to Number and tests left > right as doubles.
 */
package app.metrics2

internal object Above : (Any?, Any?) -> Any? {
    fun isAbove(left: Double, right: Double): Boolean = left > right

    override fun invoke(a: Any?, b: Any?): Any? = isAbove((a as Number).toDouble(), (b as Number).toDouble())
}
