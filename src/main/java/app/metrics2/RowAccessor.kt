package app.metrics2

/** A property path: one key per nesting level, e.g. ["context", "page", "url"]. */
typealias Path = List<String>

/**
 * An event row (or an object nested in one) whose values are read by [Path].
 */
interface RowAccessor {
    /** The value at [path], or null when a step is missing. */
    fun lookup(path: Path): Any?

    /** A read that only some rows serve. */
    fun fetch(path: Path): Any?

    /** [lookup] for a path held as a list of untyped keys. */
    @Suppress("UNCHECKED_CAST")
    fun read(path: List<*>): Any? = lookup(path as Path)
}
