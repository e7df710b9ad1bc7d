package app.state.sync

import io.reactivex.Completable

/** Syncs the query states kept in the older stored form while subscribed. */
interface LegacyStateSynchroniser {
    fun synchronise(): Completable
}
