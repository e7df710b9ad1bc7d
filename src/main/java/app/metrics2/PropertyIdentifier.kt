/*
 * Wraps a Path as its own type holding a single value.
 */
package app.metrics2

@JvmInline
value class PropertyIdentifier(val value: Path)
