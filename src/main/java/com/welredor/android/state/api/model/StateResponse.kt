package com.welredor.android.state.api.model

/** The server's (external) query state, as JSON text, and the etag it is stored under. */
data class StateResponse(val etag: Long, val state: String)
