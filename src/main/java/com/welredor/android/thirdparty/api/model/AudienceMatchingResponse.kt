package com.welredor.android.thirdparty.api.model

import com.squareup.moshi.JsonClass

/**
 * The audiences matched for the user, by source; read and written by
 * AudienceMatchingResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class AudienceMatchingResponse(val items: Map<String, List<String>>)
