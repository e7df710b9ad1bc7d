/*
 * Combiner that merges two maps through mapUnion.
 */
package app.metrics2

class MapMergeOp(
    private val identity: Any?,
):VideoPlaybackType {
    override fun identity(): Any? {
        return identity
    }

    override fun zip(x: Any?, y: Any?): Any? {
        // Both arguments must be maps, otherwise the casts throw; the key and value types are not
        // checked.
        return mapUnion(x as Map<Any?,Any?>, y as Map<Any?,Any?>)
    }

}
