/*
 * Casts both arguments to Number and tests left >= right as doubles, so equal values pass.
 */
package app.metrics2

internal object AtLeast : (Any?, Any?) -> Any? {
    fun isNotLess(left: Double, right: Double): Boolean = left >= right

    override fun invoke(a: Any?, b: Any?): Any? = isNotLess((a as Number).toDouble(), (b as Number).toDouble())
}
