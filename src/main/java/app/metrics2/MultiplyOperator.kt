/*
 * Multiplies two numeric arguments as doubles; non-Number arguments fail the cast.
 */
package app.metrics2

object MultiplyOperator : (Any?, Any?) -> Any? {
    fun multiply(
        lhs: Double,
        rhs: Double
    ): Double = lhs * rhs

    override fun invoke(p1: Any?, p2: Any?): Any? =
        multiply(lhs = (p1 as Number).toDouble(), rhs = (p2 as Number).toDouble())
}
