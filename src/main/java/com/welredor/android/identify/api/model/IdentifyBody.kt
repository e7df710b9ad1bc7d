/*
 * Request and answer bodies of the identify call.
 */
package com.welredor.android.identify.api.model

import com.squareup.moshi.Json
import java.util.Date

/**
 * The device's current user id and the user's unexpired aliases, the first alias winning.
 */
data class IdentifyBody(
    @Json(name = "id") val id: String,
    @Json(name = "aliases") val aliases: List<AliasBody>,
) {
    /**
     * One alias, sent under its tag with its id; priority and expiry may be null.
     */
    data class AliasBody(
        @Json(name = "tag") val tag: String,
        @Json(name = "id") val id: String,
        @Json(name = "priority") val priority: Int?,
        @Json(name = "expiry") val expiry: Date?,
    )
}

/** The user id that the aliases belong to. */
data class IdentifyResponse(@Json(name = "id") val id: String)
