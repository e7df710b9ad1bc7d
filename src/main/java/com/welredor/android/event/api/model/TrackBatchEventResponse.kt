/*
 * One per-event result of a batch publish, which result folds into success or error.
 */
package com.welredor.android.event.api.model

import arrow.core.Either
import com.squareup.moshi.Json
import com.welredor.android.common.model.RequestError
import java.util.Date

/**
 * The API's result for one event of a batch: its HTTP status, and the tracked event or the error.
 */
data class TrackBatchEventResponse(
    @Json(name = "status") val status: Int,
    @Json(name = "event") val event: TrackedEvent? = null,
    @Json(name = "error") val error: RequestError? = null,
) {
    /**
     * Recomputed on each read: an event wins even beside an error; with neither, status 500 gives
     * Left(RequestError(500, null)).
     */
    val result: Either<RequestError, TrackedEvent>
        get() = event?.let { Either.Right(it) } ?: Either.Left(error ?: RequestError(status))

    /** The id the API gave the event, and its time. */
    data class TrackedEvent(
        @Json(name = "id") val id: String,
        @Json(name = "time") val time: Date,
    )
}
