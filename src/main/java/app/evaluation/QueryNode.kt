package app.evaluation

/**
 * One node the interpreter runs queries for, such as an event: [name] selects the queries, and
 * values are read by path.
 */
interface QueryNode {
    val name: String

    /** The value at [path], or null when a step is missing. */
    fun resolveValue(path: List<String>): Any?

    /** The value at [furtherExpected] where [resolveValue] has none of its own. */
    fun resolveFallback(furtherExpected: List<String>): Any?
}
