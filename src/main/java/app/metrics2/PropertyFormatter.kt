package app.metrics2

/**
 * A literal string operand of the query program, or null for a null operand; stored unboxed.
 */
@JvmInline
value class PropertyFormatter(val value: String?)
