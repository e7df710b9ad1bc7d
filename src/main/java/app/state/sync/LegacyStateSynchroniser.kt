/*
 * Moves a migrated query state into the external store once, as a Completable that runs its body
 * on each subscription.
 */
package app.state.sync

import app.logging.LazyValue
import io.reactivex.Completable

/** Syncs the query states kept in the older stored form while subscribed. */
interface LegacyStateSynchroniser {
    fun synchronise(): Completable
}

/**
 * Hands the external query state migrated from the older stored form over to the external state
 * store, unless that already holds one for the same user, and then drops the migrated copy.
 */
class MigratedStateSynchroniser(
    private val migratedStateRepository: LazyValue<Pair<String, String>>,
    private val externalStateRepository: LazyValue<Pair<String, String>>,
) : LegacyStateSynchroniser {
    override fun synchronise(): Completable = Completable.fromAction {
        migratedStateRepository.get()?.let { migrated ->
            if (externalStateRepository.get()?.first != migrated.first) externalStateRepository.set(migrated)
            // Cleared even when the external store already held that user's state, so the migrated
            // copy is handed over at most once.
            migratedStateRepository.set(null)
        }
    }
}
