/*
 * Tests one already-read value against a condition operand. The factory converts the value to the
 * operand's kind before the equality check.
 */
package app.metrics2

import query.parser.Condition

internal class ConditionMatches(
    private val operand: Condition.Operand,
    private val factory: ConditionFactory
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Long operands are compared as doubles, so 3L equals a numeric 3.0. NullOperand matches
        // only a null value.
        return when (val value = operand) {
            is Condition.Operand.StringOperand -> factory.stringValue(p1) == value.value
            is Condition.Operand.DoubleOperand -> factory.numberValue(p1) == value.value
            is Condition.Operand.LongOperand -> factory.numberValue(p1) == value.value.toDouble()
            is Condition.Operand.BooleanOperand -> factory.booleanValue(p1) == value.value
            is Condition.Operand.NullOperand -> p1 == null
        }
    }
}
