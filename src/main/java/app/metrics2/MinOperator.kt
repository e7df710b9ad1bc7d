/*
 * Returns the smaller of two numeric arguments as a double, via kotlin.math.min.
 */
package app.metrics2

object MinOperator : (Any?, Any?) -> Any? {
    fun min(
        lhs: Double,
        rhs: Double
    ): Double = kotlin.math.min(a = lhs, b = rhs)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        min(lhs = (p1 as Number).toDouble(), rhs = (p2 as Number).toDouble())
}
