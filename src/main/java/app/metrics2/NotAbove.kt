/*
 * Casts both arguments to Number and tests left <= right as doubles, so equal values pass.
 */
package app.metrics2

internal object NotAbove : (Any?, Any?) -> Any? {
    fun isNotAbove(left: Double, right: Double): Boolean = left <= right

    override fun invoke(a: Any?, b: Any?): Any? = isNotAbove((a as Number).toDouble(), (b as Number).toDouble())
}
