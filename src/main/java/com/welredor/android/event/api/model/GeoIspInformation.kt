package com.welredor.android.event.api.model

import com.squareup.moshi.Json

/**
 * What the API knows of the device's address: the address itself, its place and its provider.
 */
data class GeoIspInformation(
    @Json(name = "ip_address") val ipAddress: String?,
    @Json(name = "geo_info") val geo: Map<String, Any?>?,
    @Json(name = "isp_info") val isp: Map<String, Any?>?,
)
