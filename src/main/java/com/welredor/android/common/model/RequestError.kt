package com.welredor.android.common.model

/**
 * The body of an error answer from the API.
 */
data class RequestError(val code: Int? = null, val message: String? = null)
