/*
 * Row predicate that reads the value at a property path and compares it for equality with a parsed
 * condition operand. The factory first converts the value to the operand's kind. A null row gives
 * false instead of a cast failure.
 */
package app.metrics2

import query.parser.Condition

internal class ConditionCompare(
    private val properties: List<Any?>,
    private val operand: Condition.Operand,
    private val factory: ConditionFactory
) : (Any?) -> Any? {
    fun matchesCondition(row: RowAccessor?): Boolean {
        if (row == null) return false
        // A null value is not rejected here, so the NullOperand branch can match a missing
        // property.
        val value = row.read(properties)
        // A LongOperand is widened to double before comparing, so 5L equals a stored 5.0. Any
        // other operand type throws IllegalArgumentException.
        return when (val operand = operand) {
            is Condition.Operand.StringOperand -> factory.stringValue(value) == operand.value
            is Condition.Operand.DoubleOperand -> factory.numberValue(value) == operand.value
            is Condition.Operand.LongOperand -> factory.numberValue(value) == operand.value.toDouble()
            is Condition.Operand.BooleanOperand -> factory.booleanValue(value) == operand.value
            is Condition.Operand.NullOperand -> value == null
            else -> throw IllegalArgumentException(
                "invalid property type when comparing properties [${operand}]"
            )
        }
    }

    override fun invoke(p1: Any?): Any? {
        return matchesCondition(p1 as RowAccessor?)
    }
}
