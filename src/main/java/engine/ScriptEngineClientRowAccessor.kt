/*
 * Reads nested values out of a map of maps, one key per path element.
 */
package engine

import app.metrics2.RowAccessor

internal class ScriptEngineClientRowAccessor(
    private val values: Map<*, *>,
) : RowAccessor {

    override fun fetch(path: List<String>): Any? {
        TODO("Should not be implemented")
    }

    override fun lookup(path: List<String>): Any? {
        // A missing key or a non-map value along the way makes the result null.
        var lookup: Any? = values
        for (key in path) {
            lookup = when (lookup) {
                is Map<*, *> -> lookup[key]
                else -> null
            }
        }
        return lookup
    }
}
