package com.welredor.android.thirdparty.api.model

import com.squareup.moshi.JsonClass

/**
 * One identity of the user, sent for audience matching; read and written by IdentityJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class Identity(val tag: String, val id: String)
