/*
 * Converts ContextualInformation to and from JSON with Moshi's streaming API. Three delegate
 * adapters are built once in the constructor from the given Moshi instance and reused on every
 * call. fromJson reads one object, dispatching each key by its index in options and skipping
 * unknown keys, then builds the model; toJson emits the three fields in a fixed order under their
 * JSON names.
 */
package com.welredor.android.event.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ContextualInformationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContextualInformation>() {
    /**
     * Index order here (0 activations, 1 contextual_data, 2 cohorts) must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "activations",
        "contextual_data",
        "cohorts"
    )

    /**
     * MutableMap and List both resolve to java.util interfaces, so this asks Moshi for a
     * Map<String, List<String>> adapter.
     */
    private val nullableMapOfStringListOfStringAdapter:
            JsonAdapter<Map<String, List<String>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Types.newParameterizedType(
                    List::class.java,
                    String::class.java
                )
            ),
            emptySet(),
            "activations"
        )

    /**
     * Using Any::class.javaObjectType requests java.lang.Object values, so nested JSON decodes
     * into Moshi's generic maps, lists, strings, Doubles, booleans and nulls.
     */
    private val nullableMapOfStringNullableAnyAdapter:
            JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Any::class.javaObjectType
            ),
            emptySet(),
            "contextualData"
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ),
            emptySet(),
            "cohorts"
        )

    override fun fromJson(reader: JsonReader): ContextualInformation {
        reader.beginObject()
        var activations: Map<String, List<String>>? = null
        var contextualData: Map<String, Any>? = null
        var cohorts: List<String>? = null
        // Missing keys keep their null defaults, and a key that appears twice keeps the last value
        // read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> activations = nullableMapOfStringListOfStringAdapter.fromJson(reader)
                1 -> contextualData = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                2 -> cohorts = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContextualInformation(
            activations = activations,
            contextualData = contextualData,
            cohorts = cohorts
        )
    }

    /**
     * Rejects a null model; use nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: ContextualInformation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activations")
        nullableMapOfStringListOfStringAdapter.toJson(writer, value_.activations)
        writer.name("contextual_data")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.contextualData)
        writer.name("cohorts")
        nullableListOfStringAdapter.toJson(writer, value_.cohorts)
        writer.endObject()
    }

    /**
     * 43 is the exact length: 21 characters of GeneratedJsonAdapter(, 21 of ContextualInformation
     * and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ContextualInformation").append(')')
    }
}
