/*
 * Maps a StateSnapshot to and from a JSON object whose values are QueryState entries, delegating
 * the whole map to an adapter that Moshi supplies. Reading wraps the decoded map with
 * StateSnapshot.create and throws if the JSON is null; writing emits the snapshot's states map and
 * rejects a null snapshot.
 */
package com.welredor.android.common.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.squareup.moshi.internal.Util
import app.metrics2.QueryState
import app.metrics2.StateSnapshot

@Suppress("unused")
object QueryStatesAdapter {

    @FromJson
    fun fromJson(
        reader: JsonReader,
        mapOfStringQueryStateAdapter: JsonAdapter<Map<String, QueryState>>,
    ): StateSnapshot = StateSnapshot.create(
        mapOfStringQueryStateAdapter.fromJson(reader) ?: throw Util.missingProperty("queries", "queries", reader),
    )

    @ToJson
    fun toJson(
        writer: JsonWriter,
        value: StateSnapshot?,
        mapOfStringQueryStateAdapter: JsonAdapter<Map<String, QueryState>>,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        mapOfStringQueryStateAdapter
            .toJson(writer, value.states)
    }
}
