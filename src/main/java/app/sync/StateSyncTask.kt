/*
 * run returns the Completable that drives the engine; queryStatesObservable gives user id and
 * snapshot pairs.
 */
package app.sync

import app.metrics2.StateSnapshot
import io.reactivex.Completable
import io.reactivex.Observable

/** Runs the query engine and streams its query states, each with the id of the user they belong to. */
interface StateSyncTask {
    fun queryStatesObservable(): Observable<Pair<String, StateSnapshot>>

    fun run(): Completable
}
