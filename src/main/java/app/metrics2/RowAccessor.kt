package app.metrics2

/** A property path: one key per nesting level, e.g. ["context", "page", "url"]. */
typealias Path = List<String>

/**
 * An event row (or an object nested in one) whose values are read by [Path]. The query nodes
 * read rows under several names; they all mean [lookup].
 */
interface RowAccessor {
    /** The value at [path], or null when a step is missing. */
    fun lookup(path: Path): Any?

    /** A read that only some rows serve. */
    fun fetch(path: Path): Any?

    @Suppress("UNCHECKED_CAST")
    fun read(path: List<*>): Any? = lookup(path as Path)

    fun readOrNull(path: List<*>): Any? = read(path)

    fun propertyAt(path: Path): Any? = lookup(path)

    fun valueAt(path: Path): Any? = lookup(path)

    fun getValue(path: Path): Any? = lookup(path)

    fun findValue(path: Path): Any? = lookup(path)
}
