/*
 * Converts a CrdtState through a JsonElement tree in both directions.
 */
package app.aggregate

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder

/** Writes a [CrdtState] in the compact JSON form of [StateNodeEncoder] and reads it back with [FilterParser]. */
object StateSerializer : KSerializer<CrdtState> {
    /**
     * The descriptor is JsonElement's, since the value goes out as a JSON tree.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    /**
     * The casts limit this to the JSON format; any other encoder or decoder gives a
     * ClassCastException.
     */
    override fun serialize(encoder: Encoder, value: CrdtState) =
        (encoder as JsonEncoder).encodeJsonElement(StateNodeEncoder.encodeCompact(value))

    override fun deserialize(decoder: Decoder): CrdtState =
        FilterParser.parseJson((decoder as JsonDecoder).decodeJsonElement())
}
