/*
 * Converts an AudienceMatchingResponse to and from a JSON object whose single items key holds a
 * map from string keys to arrays of strings. Parsing reads that map through a nested Moshi
 * adapter, ignores every other key, and builds the response only after the object has closed.
 */
package com.welredor.android.thirdparty.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AudienceMatchingResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudienceMatchingResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val mapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, String::class.java)), emptySet(),
            "items")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("AudienceMatchingResponse").append(')') }

    override
            fun fromJson(reader: JsonReader): AudienceMatchingResponse {
        // Stays null until the items key is read, and the check after endObject uses that to tell
        // an absent key from one that was present.
        var items: Map<String, List<String>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for items throws straight away, and if the key repeats, the last
                // value wins; an empty object {} is accepted as an empty map.
                0 -> {
                    // items
                    items = mapOfStringListOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When the items key never appeared, missingProperty throws here with the reader's path,
        // so no response is built with a missing map.
        return AudienceMatchingResponse(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override
            fun toJson(writer: JsonWriter, value_: AudienceMatchingResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        mapOfStringListOfStringAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
