/*
 * Parsed lookalike answer; a missing models list reads as empty.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.Json

/**
 * The user's scores in the workspace's lookalike models, as the lookalike API serves them.
 */
data class LookalikeData(@Json(name = "models") val models: List<Model> = emptyList()) {
    /**
     * The score stays text, as served.
     */
    data class Model(@Json(name = "id") val id: String, @Json(name = "score") val score: String)
}
