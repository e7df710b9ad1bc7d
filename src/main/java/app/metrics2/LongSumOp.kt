/*
 * Combiner that adds two numbers as Longs.
 */
package app.metrics2

class LongSumOp(
    private val identity:Any?
) : VideoPlaybackType {

    override fun identity(): Any? {
        return identity
    }

    override fun zip(x: Any?, y: Any?): Any? {
        // Each side is truncated first, so 1.5 and 2.5 give 1 + 2 = 3, and Long overflow wraps
        // around.
        return (x as Number).toLong() + ((y as Number).toLong())
    }
}
