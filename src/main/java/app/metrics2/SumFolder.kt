/*
 * Monoid whose identity is given by the caller and whose join is AddOperator.
 */
package app.metrics2

class SumFolder(private val identity: Any?) : VideoPlaybackType {
    override fun identity(): Any? = identity

    /** The sum of two numbers, as a Double. */
    override fun zip(x: Any?, y: Any?): Any? = AddOperator(x, y)
}
