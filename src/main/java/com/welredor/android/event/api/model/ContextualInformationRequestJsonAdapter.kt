/*
 * Converts ContextualInformationRequest to and from JSON with Moshi's streaming API, writing
 * eventProperties under page_properties. Unlike the other adapters it enforces url as required:
 * fromJson keeps it in a nullable local while scanning and only checks it after the object is
 * closed.
 */
package com.welredor.android.event.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ContextualInformationRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContextualInformationRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "url",
        "page_properties"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.javaObjectType
            ),
            emptySet(),
            "eventProperties"
        )

    override fun fromJson(reader: JsonReader): ContextualInformationRequest {
        reader.beginObject()
        var url: String? = null
        var eventProperties: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for url fails immediately with Moshi's unexpected-null
                // error naming the url property.
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "url", "url", reader
                )

                1 -> eventProperties = nullableMapOfStringAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContextualInformationRequest(
            url = url ?: throw Util.missingProperty(
                "url", "url", reader
            ),
            eventProperties = eventProperties
        )
    }

    /**
     * A null request is rejected outright; wrap with nullSafe() to accept null.
     */
    override fun toJson(writer: JsonWriter, value_: ContextualInformationRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("page_properties")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.eventProperties)
        writer.endObject()
    }

    /**
     * 50 is 21 for GeneratedJsonAdapter( plus 28 for ContextualInformationRequest plus 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ContextualInformationRequest").append(')')
    }
}
