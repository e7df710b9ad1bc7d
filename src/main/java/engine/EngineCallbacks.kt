/*
 * Converts the engine's untyped values by runtime type, answering null whenever a value isn't of a
 * usable kind, so a mismatch reads as absent.
 */
package engine

import app.metrics2.Path
import app.metrics2.RowAccessor
import app.metrics2.ValueConverter

/**
 * How the query engine reads the values it is given: event properties and environment data as
 * JSON-like Kotlin values (maps, lists, numbers, text and booleans).
 */
internal class EngineCallbacks : ValueConverter {
    override fun asString(value: Any): String? = value as? String

    /**
     * Numbers are truncated and text is parsed: 2.9 gives 2, "42" gives 42, "4.2" gives null.
     */
    override fun asLong(value: Any): Long? = (value as? Number)?.toLong() ?: (value as? String)?.toLongOrNull()

    override fun asDouble(value: Any): Double? = (value as? Number)?.toDouble() ?: (value as? String)?.toDoubleOrNull()

    override fun asBoolean(value: Any): Boolean? = value as? Boolean

    /**
     * Only maps become rows, so valueAt on a list or number gives null.
     */
    override fun asRow(value: Any): RowAccessor? = (value as? Map<*, *>)?.let(::ScriptEngineClientRowAccessor)

    override fun size(value: Any): Int? = (value as? List<*>)?.size

    override fun elementAt(value: Any, index: Int): Any? = (value as? List<*>)?.getOrNull(index)

    override fun valueAt(value: Any, path: Path): Any? = asRow(value)?.lookup(path)
}
