/*
 * Casts both arguments to Number and tests left <= right as doubles, so equal values pass.
 */
package app.metrics2

internal object LessOrEqual : (Any?, Any?) -> Any? {
    fun isAtMost(left: Double, right: Double): Boolean = left <= right

    override fun invoke(a: Any?, b: Any?): Any? = isAtMost((a as Number).toDouble(), (b as Number).toDouble())
}
