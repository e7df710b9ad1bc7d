package com.welredor.android.event.api.model

import com.squareup.moshi.Json
import java.util.Date

/**
 * One event as the API takes it: the numeric segments and all segments as cohorts.
 */
data class TrackEventBody(
    @Json(name = "user_id") val userId: String,
    @Json(name = "name") val name: String?,
    @Json(name = "time") val time: Date?,
    @Json(name = "session_id") val sessionId: String,
    @Json(name = "view_id") val viewId: String?,
    @Json(name = "segments") val segments: List<Int>,
    @Json(name = "cohorts") val cohorts: List<String>,
    @Json(name = "properties") val properties: Map<String, Any?>?,
)
