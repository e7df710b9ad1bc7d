/*
 * Combiner for pairs that merges the first components with the first expression's combiner. It
 * merges the second components with the second expression's combiner.
 */
package app.metrics2

class PairZipOp(
    private val identity: Any?,
    private val f:QueryExpr,
    private val s:QueryExpr
):VideoPlaybackType {
    override fun identity(): Any? {
        return identity;
    }

    override fun zip(x: Any?, y: Any?): Any? {
        val pair1 = x as Pair<Any?, Any?>
        val pair2 = y as Pair<Any?, Any?>

        // Each half keeps its own merge rule, so a sum on one side and a map merge on the other
        // work together.
        return Pair(
            f.combiner().zip(pair1.first, pair2.first),
            s.combiner().zip(pair1.second, pair2.second)
        )
    }
}
