/*
 * Passes each user id emitted by the user id storage to the event DAO's updateUserId.
 */
package app.enrichment

import app.events3.EventQueries
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import rxutils.asObservable
import storage.UserIdStorage

internal class UserIdPersister(
    private val userIdStorage: UserIdStorage,
    private val eventDao: EventQueries
) {
    private companion object {
        fun extractUserId(it: Pair<String, String>) = it.first

        fun saveUserIdToDao(
            userIdPersister: UserIdPersister,
            userId: String
        ) {
            userIdPersister.eventDao.updateUserId(userId)
        }
    }
    /**
     * Each emitted pair contributes only its first element; the Completable ends when the storage
     * stream ends and passes on its error.
     */
    fun storeUserId(): Completable = userIdStorage
        .userIdObservable()
        .asObservable()
        .map { extractUserId(it) }
        .doOnNext { saveUserIdToDao(this, it) }
        .subscribeOn(Schedulers.c())
        .ignoreElements()
}
