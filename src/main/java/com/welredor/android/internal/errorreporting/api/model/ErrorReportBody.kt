package com.welredor.android.internal.errorreporting.api.model

import com.squareup.moshi.Json

/** One reported error; time is in milliseconds since the epoch. */
data class ErrorReportBody(
    @Json(name = "time") val time: Long,
    @Json(name = "message") val message: String,
    @Json(name = "stack_trace") val stackTrace: String?,
)
