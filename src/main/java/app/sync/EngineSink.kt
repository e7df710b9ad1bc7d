/*
 * Called once per remote snapshot by resolveLinks, on the engine's scheduler.
 */
package app.sync

import app.metrics2.StateSnapshot

/** Resolves the key under which the engine's [snapshot] is synced against the states last sent. */
interface EngineSink {
    fun stateKey(snapshot: StateSnapshot, userState: StateSnapshot): String
}
