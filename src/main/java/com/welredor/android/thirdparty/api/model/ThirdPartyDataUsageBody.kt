package com.welredor.android.thirdparty.api.model

import com.squareup.moshi.Json
import java.util.Date

/**
 * One use of third-party data as the API takes it: per provider, the data used by key.
 */
data class ThirdPartyDataUsageBody(
    @Json(name = "id") val id: String,
    @Json(name = "date") val date: Date,
    @Json(name = "data") val data: Map<String, Map<String, List<String>>>,
)
