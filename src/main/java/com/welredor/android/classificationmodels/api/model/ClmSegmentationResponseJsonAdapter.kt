/*
 * Moshi adapter for ClmSegmentationResponse as a JSON object with three string-list keys: cohorts,
 * gam and xandrSsp. fromJson fills one local per key and ignores unknown members. Once the object
 * ends, it throws if any key was absent, and it throws during the loop if a key holds null. toJson
 * writes the three keys in declaration order.
 */
package com.welredor.android.classificationmodels.api.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ClmSegmentationResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ClmSegmentationResponse>() {

    /**
     * One adapter serves all three keys because they share the List<String> type.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "cohorts")
    /**
     * The index order, with 0 for cohorts, 1 for gam and 2 for xandrSsp, must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cohorts", "gam", "xandrSsp")

    override fun fromJson(reader: JsonReader): ClmSegmentationResponse {
        var cohorts: List<String>? = null
        var gam: List<String>? = null
        var xandrSsp: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An empty list is accepted, but null is not: for example, "gam":[] passes while
                // "xandrSsp":null throws here.
                0 -> cohorts = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cohorts", "cohorts", reader
                    )
                1 -> gam = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gam", "gam", reader
                    )
                2 -> xandrSsp = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "xandrSsp", "xandrSsp", reader
                    )
            }
        }
        reader.endObject()
        // The missing checks run in declaration order, so when both gam and xandrSsp are absent
        // the error names gam.
        return ClmSegmentationResponse(
            cohorts
            ?: throw Util.missingProperty("cohorts", "cohorts", reader),
            gam
            ?: throw Util.missingProperty("gam", "gam", reader),
            xandrSsp
            ?: throw Util.missingProperty("xandrSsp", "xandrSsp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ClmSegmentationResponse?) {
        // A null response cannot be written; a caller that needs null output has to use
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cohorts")
        listOfStringAdapter.toJson(writer, value.cohorts)
        writer.name("gam")
        listOfStringAdapter.toJson(writer, value.gam)
        writer.name("xandrSsp")
        listOfStringAdapter.toJson(writer, value.xandrSsp)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(")
        append("ClmSegmentationResponse")
        append(')')
    }
}
