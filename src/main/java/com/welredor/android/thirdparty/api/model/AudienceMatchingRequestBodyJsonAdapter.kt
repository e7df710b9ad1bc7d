/*
 * Converts an AudienceMatchingRequestBody to and from a JSON object that carries one identities
 * array, whose elements go through the list adapter obtained from Moshi. Reading fills a local
 * variable, checks after the object closes that it was set, and then constructs the body. Writing
 * always produces that single key.
 */
package com.welredor.android.thirdparty.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AudienceMatchingRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudienceMatchingRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("identities")

    private val listOfIdentityAdapter: JsonAdapter<List<Identity>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Identity::class.java),
            emptySet(), "identities")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("AudienceMatchingRequestBody").append(')') }

    override
            fun fromJson(reader: JsonReader): AudienceMatchingRequestBody {
        var identities: List<Identity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If identities appears twice, the later value replaces the earlier one; any other key
            // is skipped together with its whole value, so extra fields do not stop parsing.
            when (reader.selectName(options)) {
                0 -> {
                    // identities
                    identities = listOfIdentityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identities", "identities", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit null fails at the key with unexpectedNull, and a missing key fails here with
        // missingProperty; an empty array passes and gives an empty list.
        return AudienceMatchingRequestBody(
            identities = identities ?: throw Util.missingProperty("identities", "identities", reader)
        )
    }

    override
            /**
             * A null body throws instead of writing JSON null, so callers that need null support
             * wrap this adapter with nullSafe().
             */
            fun toJson(writer: JsonWriter, value_: AudienceMatchingRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identities")
        listOfIdentityAdapter.toJson(writer, value_.identities)
        writer.endObject()
    }
}
