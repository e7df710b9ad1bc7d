package com.welredor.android.config.api.model

import com.squareup.moshi.Json

/**
 * The segments that activate an ad server's targeting, from the SDK configuration.
 */
data class Reaction(@Json(name = "segments") val segments: List<Int>)
