/*
 * Models a parsed query program as a sealed tree. Literal operands are leaves, while arrays and
 * function calls hold lists of child Conditions. One external serializer reads every node, and
 * QFunctionCallSerializer reuses it for the root but accepts only a call there.
 */
package query.parser

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A query program value as read by [JsonQueryValueSerializer]: a literal operand, an array, a
 * function reference or a function call with its inputs.
 */
@Serializable(with = JsonQueryValueSerializer::class)
sealed class Condition {
    sealed class Operand : Condition() {
        data class StringOperand(val value: String) : Operand()
        data class LongOperand(val value: Long) : Operand()
        data class DoubleOperand(val value: Double) : Operand()
        data class BooleanOperand(val value: Boolean) : Operand()
        data object NullOperand : Operand()
    }

    data class QArray(val value: List<Condition>) : Condition()

    data class QFunctionRef(val identifier: String) : Condition()

    @Serializable(with = QFunctionCallSerializer::class)
    data class QFunctionCall(val identifier: String, val args: List<Condition>) : Condition()
}

/** Reads a query definition, which must be a function call. */
object QFunctionCallSerializer : KSerializer<Condition.QFunctionCall> {
    /**
     * Sharing the descriptor gives the root the same shape as any nested query value.
     */
    override val descriptor = JsonQueryValueSerializer.descriptor

    /**
     * Decodes any query value, then casts it. A top-level operand, array or function reference
     * throws ClassCastException instead of being returned.
     */
    override fun deserialize(decoder: Decoder) =
        JsonQueryValueSerializer.deserialize(decoder) as Condition.QFunctionCall

    override fun serialize(encoder: Encoder, value: Condition.QFunctionCall) =
        JsonQueryValueSerializer.serialize(encoder, value)
}
