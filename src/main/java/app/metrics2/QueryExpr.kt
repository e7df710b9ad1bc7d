/*
 * Contract every query node implements, pairing state handling with value evaluation and
 * combining.
 */
package app.metrics2

/**
 * A query node: [evaluator] keeps its state per row, [combiner] joins two of its values and
 * [eval] turns a value into the node's result.
 */
interface QueryExpr {
    fun evaluator(): StateEvaluator

    fun eval(state: EvalState, value: Any?): EvalValue

    fun combiner(): VideoPlaybackType
}
