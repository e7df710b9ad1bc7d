package app.metrics2

/**
 * A parsed subexpression of the query program and its index in the subexpressions table.
 */
data class SubexpressionValue(val value: Any?, val index: Int)
