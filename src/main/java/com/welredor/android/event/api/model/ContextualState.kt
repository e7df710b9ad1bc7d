/*
 * Moshi model for the state lookup: the same three nullable payload fields as
 * ContextualInformation plus requires_segmentation, whose constructor default is false.
 */
package com.welredor.android.event.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ContextualState(
    val cohorts: List<String>?,
    val activations: Map<String, List<String>>?,
    @Json(name = "contextual_data")
    val contextualData: Map<String, Any>?,
    @Json(name = "requires_segmentation")
    val requiresSegmentation: Boolean = false
)
