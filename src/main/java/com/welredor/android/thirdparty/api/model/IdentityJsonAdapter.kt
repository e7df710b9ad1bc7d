/*
 * Converts an Identity to and from a JSON object with two required string keys, tag and id. Both
 * fields share one string adapter, which works because they have the same type and no qualifiers.
 * Reading accepts the keys in any order, skips unknown keys, and checks only after the object
 * closes that each one was set.
 */
package com.welredor.android.thirdparty.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IdentityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Identity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "id")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "tag")

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("Identity").append(')') }

    override fun fromJson(reader: JsonReader): Identity {
        var tag: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for tag or id throws at once, while an empty string is accepted as
                // it is.
                0 -> {
                    // tag
                    tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag",
                            "tag", reader)
                }
                1 -> {
                    // id
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // tag is checked before id, so when both are missing the error names tag; for example
        // {"id":"x"} fails on tag.
        return Identity(
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Identity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // tag is always written first and id second, whatever order the input had.
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
