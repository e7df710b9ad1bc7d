/*
 * Reads and writes QueryState for Moshi by handing the JSON to kotlinx.serialization, with a
 * manual field-by-field parse as the fallback when that decode throws SerializationException. The
 * fallback uses nested Moshi adapters supplied as parameters, so CrdtState goes through whatever
 * adapter Moshi has registered for it. Writing always uses the kotlinx encoding, embedded as a raw
 * value.
 */
package com.welredor.android.common.moshi

import app.aggregate.CrdtState
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.squareup.moshi.internal.Util
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import app.metrics2.QueryOutput
import app.metrics2.QueryState
import okio.buffer
import okio.source

@Suppress("unused")
object QueryStateAdapter {

    @JvmField
    val OPTIONS: JsonReader.Options = JsonReader.Options.of("checksum", "state", "result", "activations")

    @FromJson
    fun fromJson(
        reader: JsonReader,
        stringAdapter: JsonAdapter<String>,
        mapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>>,
        mapOfStringSetOfStringAdapter: JsonAdapter<Map<String, Set<String>>>,
        stateAdapter: JsonAdapter<CrdtState>,
    ): QueryState {
        return try {
            // Decoding reads from a peeked copy, and nextSource is called on the real reader to
            // move past the value only after the decode succeeds, so on failure the fallback still
            // starts at the object's opening brace.
            Json.decodeFromString(QueryState.serializer(), reader.peekJson().nextSource().readUtf8())
                .also { reader.nextSource() }
        } catch (e: SerializationException) {
            // Fall back to reading the object field by field
            var checksum: String? = null
            // A missing or null state is allowed and becomes an empty state, while the other three
            // fields are required.
            var state: CrdtState = CrdtState.empty()
            var result: Map<String, Any?>? = null
            var activations: Map<String, Set<String>>? = null

            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(OPTIONS)) {
                    0 -> checksum = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("checksum", "checksum", reader)
                    1 -> state = stateAdapter.fromJson(reader) ?: CrdtState.empty()
                    2 -> result = mapOfStringAnyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("result", "result", reader)
                    3 -> activations = mapOfStringSetOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("activations", "activations", reader)
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            QueryState(
                checksum = checksum ?: throw Util.missingProperty("checksum", "checksum", reader),
                state = state,
                result = QueryOutput(
                    (result ?: throw Util.missingProperty("result", "result", reader))["result"] as? Boolean ?: false,
                ),
                activations = activations ?: throw Util.missingProperty("activations", "activations", reader),
            )
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: QueryState?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.value(Json.encodeToString(QueryState.serializer(), value).byteInputStream().source().buffer())
    }
}
