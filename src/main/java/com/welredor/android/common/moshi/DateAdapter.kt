/*
 * Moshi adapter turning Dates into the API's UTC millisecond text and back.
 */
package com.welredor.android.common.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates as the API writes them: ISO 8601 in UTC with milliseconds.
 */
object DateAdapter {
    @ToJson
    fun toDateString(date: Date): String = format().format(date)

    @FromJson
    fun fromDateString(value: String): Date = format().parse(value)!!

    /**
     * Each call makes a new formatter, since SimpleDateFormat keeps parse state and is not
     * thread-safe.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
