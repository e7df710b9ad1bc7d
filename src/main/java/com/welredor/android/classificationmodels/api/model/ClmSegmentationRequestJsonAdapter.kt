/*
 * Moshi adapter that reads and writes ClmSegmentationRequest as a JSON object with the keys userId
 * and userCohorts. Reading matches each key against a prebuilt options table, skips unknown keys,
 * and throws if a known key holds null or never appears. Writing emits both keys in a fixed order
 * and refuses a null value.
 */
package com.welredor.android.classificationmodels.api.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ClmSegmentationRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<ClmSegmentationRequest>() {

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userId")
    /**
     * javaObjectType gives the boxed Integer, because a primitive int cannot be a type argument of
     * List.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "userCohorts")
    /**
     * selectName returns 0 for userId, 1 for userCohorts and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "userCohorts")

    override fun fromJson(reader: JsonReader): ClmSegmentationRequest {
        // Locals start null, so after the loop null means the key never appeared; if a key
        // repeats, its last value wins.
        var userId: String? = null
        var userCohorts: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped; for example, a member "x":5 is
                    // dropped entirely.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userId", "userId", reader
                    )
                1 -> userCohorts = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userCohorts", "userCohorts", reader
                    )
            }
        }
        reader.endObject()
        // The missing-key checks run in argument order, so if both keys are absent the error names
        // userId.
        return ClmSegmentationRequest(
            userId
            ?: throw Util.missingProperty("userId", "userId", reader),
            userCohorts
            ?: throw Util.missingProperty("userCohorts", "userCohorts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ClmSegmentationRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("userCohorts")
        listOfIntAdapter.toJson(writer, value.userCohorts)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("ClmSegmentationRequest")
        append(')')
    }
}
