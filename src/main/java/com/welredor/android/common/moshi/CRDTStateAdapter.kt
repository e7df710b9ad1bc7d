/*
 * Bridges Moshi to kotlinx.serialization for CrdtState: reading decodes the next raw JSON value
 * with StateSerializer, and writing encodes with it and embeds the text as a raw value, using an
 * empty state for null.
 */
package com.welredor.android.common.moshi

import app.aggregate.CrdtState
import app.aggregate.StateSerializer
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import kotlinx.serialization.json.Json
import okio.buffer
import okio.source

object CRDTStateAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): CrdtState = Json.decodeFromString(StateSerializer, reader.nextSource().readUtf8())

    @ToJson
    fun toJson(writer: JsonWriter, value: CrdtState?) {
        writer.value(
            Json.encodeToString(StateSerializer, value ?: CrdtState.empty()).byteInputStream().source().buffer(),
        )
    }
}
