/*
 * Checks whether the value at path, turned into a string by the factory, is in set; an absent
 * value or string gives false.
 */
package app.metrics2

typealias ComputeMembership = (RowAccessor?) -> Any?

class SetMembershipFilter(
    val path: Path,
    val factory: ConditionFactory,
    val set: Set<Any>
) : ComputeMembership {

    fun isInSet(rowAccessor: RowAccessor?): Boolean {
        val value = rowAccessor?.lookup(path) ?: return false
        val valueToString = factory.stringValue(value = value) ?: return false
        return factory.setContains(value = valueToString, values = set)
    }

    override fun invoke(p1: RowAccessor?): Any? = isInSet(rowAccessor = p1)
}
