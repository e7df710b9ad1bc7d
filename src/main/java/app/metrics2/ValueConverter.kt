/*
 * Conversion contract between host values and Kotlin types, used to read lists element by element
 * and objects by path.
 */
package app.metrics2

/**
 * Reads the host's values (event properties, lists, nested objects) as Kotlin values. Each
 * conversion gives null for a value that has no such form.
 */
interface ValueConverter {
    /**
     * Parameters are non-null Any, so null must be dealt with before any conversion.
     */
    fun asString(value: Any): String?
    fun asLong(value: Any): Long?
    fun asDouble(value: Any): Double?
    fun asBoolean(value: Any): Boolean?

    /** The value as a row whose properties can be read by path. */
    fun asRow(value: Any): RowAccessor?

    /** The element count of a list value; null when the value is not a list. */
    fun size(value: Any): Int?
    fun elementAt(value: Any, index: Int): Any?

    /** The value at [path] inside the value. */
    fun valueAt(value: Any, path: Path): Any?
}
