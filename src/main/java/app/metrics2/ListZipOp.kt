package app.metrics2

class ListZipOp(private val identity: Any?, private val exprs: List<QueryExpr>) : VideoPlaybackType {
    override fun identity(): Any? {
        return identity
    }

    /**
     * The result is as long as the shortest of exprs, x and y; each expression's combiner merges
     * its own position.
     */
    override fun zip(x: Any?, y: Any?): Any? {
        val listY = y as List<*>
        val listX = x as List<*>

        // Each expression combines its own element of x with the matching element of y
        return exprs.zip(listX).zip(listY) { (expr, v1), xe ->
            val zipper = expr.combiner()
            zipper.zip(v1, xe)
        }
    }


}
