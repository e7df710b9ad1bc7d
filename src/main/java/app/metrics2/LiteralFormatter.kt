package app.metrics2

/**
 * An event name or other plain string taken from the query program, stored unboxed.
 */
@JvmInline
value class LiteralFormatter(val value: String)
