package com.welredor.android.state.api.model

/** The delta of a user's query states since the state last sent under [etag]. */
data class StateBody(val queryId: String, val deviceId: String, val delta: String, val etag: Long)
