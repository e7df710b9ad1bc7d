/*
 * Row predicate that reads a value at the property path and asks the factory's matchesValue to
 * test it with exact string equality against the stored text.
 */
package app.metrics2

internal class PropertyMatches(
    private val properties: List<Any?>,
    private val factory: ConditionFactory,
    private val value: String?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = matchesProperty(p1 as RowAccessor?)

    fun matchesProperty(row: RowAccessor?): Boolean {
        if (row == null) return false
        val value = row.read(properties) ?: return false
        // A new PropertyEquals is built on each call. Here this.value is the stored text, shadowed
        // by the local value just read.
        return factory.matchesValue(value, PropertyEquals(factory, this.value))
    }

    /**
     * Compares a value's factory string form with the text, so null equals null.
     */
    class PropertyEquals(
        private val factory: ConditionFactory,
        private val value: String?
    ) : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? = factory.stringValue(p1) == value
    }
}
