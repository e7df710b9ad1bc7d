/*
 * Serves the user id both as a value and as a stream of its changes.
 */
package identity

import app.logging.LazyValue
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import user.UserIdProvider
import java.util.UUID

/**
 * The user id kept in the SDK's storage under CacheKey.UserIdKey. A device without one gets a
 * random id, kept from then on; the id that the identify API answers replaces it.
 */
class UserIdStorage(private val storedUserId: LazyValue<String>) : UserIdProvider {
    val userId: String
        /**
         * The lock keeps two first reads from each making and storing a different random id.
         */
        @Synchronized get() = storedUserId.get() ?: UUID.randomUUID().toString().also { storedUserId.set(it) }

    /**
     * Made on first use with the id current then; if setUserId came first, that is already the new
     * id, and distinctUntilChanged drops the repeat.
     */
    private val userIds by lazy { BehaviorSubject.createDefault(userId) }

    /** The current user id, then each new one. */
    override val observable: Observable<String> = Observable.defer { userIds }.distinctUntilChanged()

    fun setUserId(userId: String) {
        synchronized(this) { storedUserId.set(userId) }
        userIds.onNext(userId)
    }
}
