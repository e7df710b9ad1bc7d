package app.sync

import app.metrics2.StateSnapshot

/** The engine's side of the server state sync: the delta to send, and merging the server's state in. */
interface StateSyncEngine {
    /** The JSON delta of [queryState] over [lastSentState]; "{}" when nothing changed. */
    fun calculateDelta(lastSentState: StateSnapshot, queryState: StateSnapshot): String

    /** Merges the server's [externalState] JSON into the engine and returns the merged external state. */
    fun updateExternal(externalState: String): String
}
