/*
 * Callers pass the engine, its query-state stream and the scheduler into startSync, so an
 * implementation keeps none of them itself.
 */
package app.state.sync

import app.sync.PipBuilder
import app.sync.QueryStatesSource
import app.sync.StateSyncEngine
import io.reactivex.Completable

/** Keeps the engine's query states in sync with the server while subscribed. */
interface StateSyncStarter {
    fun startSync(stateSyncEngine: StateSyncEngine, queryStateProvider: QueryStatesSource, engineScheduler: PipBuilder): Completable
}
