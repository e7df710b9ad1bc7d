/*
 * Moshi model for the segment response; every field is nullable, and contextual_data keeps
 * arbitrary JSON values keyed by string.
 */
package com.welredor.android.event.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ContextualInformation(
    val activations: Map<String, List<String>>?,
    @Json(name = "contextual_data")
    val contextualData: Map<String, Any>?,
    val cohorts: List<String>?
)
