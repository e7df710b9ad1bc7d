package com.welredor.android.thirdparty.api.model

import com.squareup.moshi.JsonClass

/**
 * The body of an audience matching request; read and written by
 * AudienceMatchingRequestBodyJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class AudienceMatchingRequestBody(val identities: List<Identity>)
