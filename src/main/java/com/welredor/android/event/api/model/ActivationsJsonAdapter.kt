/*
 * Converts Activations to and from JSON with Moshi's streaming API. fromJson walks the object
 * once, matching keys against options by index and decoding both list fields through one shared
 * nullable list adapter, while toJson writes the two fields back under the same snake_case names.
 */
package com.welredor.android.event.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ActivationsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Activations>() {
    /**
     * The order here fixes the indexes that selectName returns, so it must match the 0 and 1
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "target_dfp",
        "appnexus_adserver"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ),
            emptySet(),
            "targetDfp"
        )

    override fun fromJson(reader: JsonReader): Activations {
        reader.beginObject()
        var targetDfp: List<String>? = null
        var appnexusAdserver: List<String>? = null
        // A key that never appears leaves its field null, and a repeated key overwrites the
        // earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> targetDfp = nullableListOfStringAdapter.fromJson(reader)
                1 -> appnexusAdserver = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Activations(
            targetDfp = targetDfp,
            appnexusAdserver = appnexusAdserver
        )
    }

    /**
     * A null top-level value is rejected; callers wanting null support must use the nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: Activations?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("target_dfp")
        nullableListOfStringAdapter.toJson(writer, value_.targetDfp)
        writer.name("appnexus_adserver")
        nullableListOfStringAdapter.toJson(writer, value_.appnexusAdserver)
        writer.endObject()
    }

    /**
     * Capacity 33 is the exact length: 21 for GeneratedJsonAdapter(, 11 for Activations and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Activations").append(')')
    }
}
