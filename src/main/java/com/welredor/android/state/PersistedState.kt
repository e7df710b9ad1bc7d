package com.welredor.android.state

import app.metrics2.StateSnapshot
import app.remote.RemoteResultEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** The query states last sent for a user ([queryId]) and the etag the server answered with. */
data class PersistedState(val queryId: String, val etag: Long, val state: StateSnapshot) {
    /** The states as last sent, which a synced key is resolved against. */
    val userState: StateSnapshot get() = state

    /** The etag under which [key]'s state was last sent, while the state holds the key. */
    fun updatesFor(key: String): Flow<List<Long>> = flowOf(if (key in state.states) listOf(etag) else emptyList())

    /** The etag under which [key] was last sent without a state, while the state lacks the key. */
    fun deletionsFor(key: String): Flow<List<Long>> = flowOf(if (key in state.states) emptyList() else listOf(etag))

    /** The states that [result] brings: all of them when it replaces them outright, else its key's. */
    fun remoteUpdates(result: RemoteResultEntity): Flow<StateSnapshot> =
        flowOf(if (result.forceDestructive) state else StateSnapshot.create(state.states.filterKeys { it == result.apiKey }))
}
