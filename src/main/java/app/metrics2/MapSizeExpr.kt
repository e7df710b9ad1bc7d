/*
 * Expression that passes its map input's entry count to the size function and wraps the result.
 */
package app.metrics2

class MapSizeExpr(
    private val combineOp: VideoPlaybackType,
    private val eval:StateEvaluator,
    private val mapSize:(Int)->Any?
) : QueryExpr {
    override fun evaluator(): StateEvaluator {
        return eval
    }

    override fun eval(state: EvalState, value: Any?): EvalValue {

        // An empty map passes 0, and any non-map input throws ClassCastException.
        return EvalValues.wrap(
            mapSize((value as Map<*,*>).size),
        )

    }

    override fun combiner(): VideoPlaybackType {
        return combineOp
    }

}
