package com.welredor.android.classificationmodels.api.model

import E7.a_2
import F9.Z_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ClmSegmentationResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ClmSegmentationResponse>() {

    /**
     * A single List<String> adapter serves all three fields because they share one type.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), Z_2.d(), "cohorts")
    /**
     * Indexes must match the when branches: 0 cohorts, 1 gam, 2 xandrSsp.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cohorts", "gam", "xandrSsp")

    override fun fromJson(reader: JsonReader): ClmSegmentationResponse {
        var cohorts: List<String>? = null
        var gam: List<String>? = null
        var xandrSsp: List<String>? = null

        reader.c()
        while (reader.u()) {
            when (reader.K0(options)) {
                -1 -> {
                    reader.A1()
                    reader.F1()
                }
                // A JSON null for any list throws immediately; an empty array is accepted.
                0 -> cohorts = listOfStringAdapter.fromJson(reader) ?: throw a_2.w(
                        "cohorts", "cohorts", reader
                    )
                1 -> gam = listOfStringAdapter.fromJson(reader) ?: throw a_2.w(
                        "gam", "gam", reader
                    )
                2 -> xandrSsp = listOfStringAdapter.fromJson(reader) ?: throw a_2.w(
                        "xandrSsp", "xandrSsp", reader
                    )
            }
        }
        reader.m()
        // Each missing list throws naming that property; duplicate keys keep the last value read.
        return ClmSegmentationResponse(
            cohorts
            ?: throw a_2.o("cohorts", "cohorts", reader),
            gam
            ?: throw a_2.o("gam", "gam", reader),
            xandrSsp
            ?: throw a_2.o("xandrSsp", "xandrSsp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ClmSegmentationResponse?) {
        // Null is refused rather than written, so nullable use needs the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.C("cohorts")
        listOfStringAdapter.toJson(writer, value.cohorts)
        writer.C("gam")
        listOfStringAdapter.toJson(writer, value.gam)
        writer.C("xandrSsp")
        listOfStringAdapter.toJson(writer, value.xandrSsp)
        writer.o()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(")
        append("ClmSegmentationResponse")
        append(')')
    }
}
