/*
 * Adds two numeric arguments as doubles; non-Number arguments fail the cast.
 */
package app.metrics2

object AddOperator : (Any?, Any?) -> Any? {
    fun add(lhs: Double, rhs: Double): Double = lhs + rhs

    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? = add(lhs = (p1 as Number).toDouble(), rhs = (p2 as Number).toDouble())
}
