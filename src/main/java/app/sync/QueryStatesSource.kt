/*
 * An Rx Observable of pairs: first the user id, second that user's StateSnapshot.
 */
package app.sync

import app.metrics2.StateSnapshot
import io.reactivex.Observable

/** The engine's query states after each change, with the id of the user they belong to. */
interface QueryStatesSource {
    fun queryStateChanges(): Observable<Pair<String, StateSnapshot>>
}
