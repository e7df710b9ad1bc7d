/*
 * Monoid whose identity is given by the caller and whose join is Maximum.
 */
package app.metrics2

class MaxFolder(private val identity: Any?) : VideoPlaybackType {
    override fun identity(): Any? = identity

    /** The larger of two numbers, as a Double. */
    override fun zip(x: Any?, y: Any?): Any? = Maximum(x, y)
}
