/*
 * Combiner that adds two numbers as Longs and caps the total at limit.
 */
package app.metrics2

class MinSumOp(
    private val identity: Any?,
    private val limit: Long) : VideoPlaybackType {
    override fun identity(): Any? {
        return identity
    }

    override fun zip(x: Any?, y: Any?): Any? {
        val accum = (x as Number).toLong()
        val sample = (y as Number).toLong()

        // Only an upper cap applies: 7 plus 5 with limit 10 gives 10, while negative sums pass
        // unchanged.
        return Math.min(accum + sample, limit)
    }
}
