/*
 * Wraps a list of NumericOp reductions as one typed value.
 */
package app.aggregate

@JvmInline
value class PrimitiveCommands(val commands: List<NumericOp>)
