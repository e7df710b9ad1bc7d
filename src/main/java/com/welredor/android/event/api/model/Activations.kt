/*
 * Moshi model holding two string lists under snake_case JSON keys; either may be null when its key
 * is absent.
 */
package com.welredor.android.event.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Activations(
    @Json(name = "target_dfp")
    val targetDfp: List<String>?,
    @Json(name = "appnexus_adserver")
    val appnexusAdserver: List<String>?
)
