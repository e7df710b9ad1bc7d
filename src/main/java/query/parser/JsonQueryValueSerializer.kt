/*
 * Turns a decoded JSON tree into Condition values: the whole element is read first, then converted
 * recursively, with arrays and call inputs handled by the same function. Encoding always fails, so
 * this serializer works in one direction only. Primitives become operands, while objects become
 * function references or function calls.
 */
package query.parser

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads query values from their JSON form; writing them back to JSON is not supported.
 */
object JsonQueryValueSerializer : KSerializer<Condition> {
    private val jsonElementSerializer = JsonElement.serializer()

    /**
     * Reusing the JsonElement descriptor makes the format treat this value as free-form JSON, not
     * as a structured class.
     */
    override val descriptor: SerialDescriptor = jsonElementSerializer.descriptor

    /**
     * JsonElement's serializer needs a JSON decoder, so this fails under other formats.
     */
    override fun deserialize(decoder: Decoder): Condition =
        toQueryValue(decoder.decodeSerializableValue(jsonElementSerializer))

    /**
     * error throws IllegalStateException on every call.
     */
    override fun serialize(encoder: Encoder, value: Condition) {
        error("Attempt to serialize QJson to JSON")
    }

    /**
     * Unknown object shapes throw IllegalArgumentException, and nesting depth follows the JSON
     * depth.
     */
    fun toQueryValue(element: JsonElement): Condition =
        when (element) {
            is JsonPrimitive -> when {
                // The string check comes first, so a quoted "null" or "12" stays a StringOperand.
                element.isString -> Condition.Operand.StringOperand(element.content)
                element == JsonNull -> Condition.Operand.NullOperand
                else -> when (val s = element.content) {
                    "true", "false" -> Condition.Operand.BooleanOperand(
                        s.toBooleanStrict(),
                    )

                    else -> when {
                        '.' in s -> Condition.Operand.DoubleOperand(s.toDouble())
                        else -> Condition.Operand.LongOperand(s.toLong())
                    }
                }
            }

            is JsonArray -> Condition.QArray(element.map { toQueryValue(it) })
            is JsonObject -> {
                // "r" holds a function reference; "c" and "i" hold a call and its inputs
                when {
                    "r" in element -> {
                        // "r" is checked before the call keys, so an object holding both becomes a
                        // reference, and a non-primitive "r" throws.
                        val ref = element.getValue("r").jsonPrimitive
                        Condition.QFunctionRef(ref.content)
                    }
                    "c" in element && "i" in element -> {
                        // Both keys are required, so a lone "c" falls through to the exception.
                        // "i" must be an array, and each input is converted recursively.
                        val function = element.getValue("c").jsonPrimitive.content
                        Condition.QFunctionCall(
                            identifier = function,
                            args = element["i"]!!.jsonArray.map { toQueryValue(it) },
                        )
                    }
                    else -> throw IllegalArgumentException("Cannot deserialize: $element")
                }
            }
            else -> throw IllegalArgumentException("Cannot deserialize: $element")
        }
}
