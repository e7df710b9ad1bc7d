package com.welredor.android.state

import app.metrics2.StateSnapshot

/** The query states last sent for a user ([queryId]) and the etag the server answered with. */
data class PersistedState(val queryId: String, val etag: Long, val state: StateSnapshot)
