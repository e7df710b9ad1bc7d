/*
 * Lets an interpreter node serve as a RowAccessor, mapping the row's lookup to resolveValue and
 * its fetch to resolveFallback.
 */
package app.evaluation

import app.metrics2.Path
import app.metrics2.RowAccessor

/**
 * One node the interpreter runs queries for, such as an event: [name] selects the queries, and
 * the queries read its values as a row.
 */
interface QueryNode : RowAccessor {
    val name: String

    /** The value at [path], or null when a step is missing. */
    fun resolveValue(path: List<String>): Any?

    /** The value at [furtherExpected] where [resolveValue] has none of its own. */
    fun resolveFallback(furtherExpected: List<String>): Any?

    override fun lookup(path: Path): Any? = resolveValue(path)

    /**
     * Path is an alias of List<String>, so both reads pass the path through unchanged.
     */
    override fun fetch(path: Path): Any? = resolveFallback(path)
}
