package identity

import app.logging.LazyValue
import io.reactivex.Observable
import user.UserIdProvider
import java.util.UUID

/**
 * The user id kept in the SDK's storage under CacheKey.UserIdKey. A device without one gets a
 * random id, kept from then on.
 */
class UserIdStorage(private val storedUserId: LazyValue<String>) : UserIdProvider {
    val userId: String?
        get() = storedUserId.get()

    override val observable: Observable<String> = Observable.fromCallable {
        userId ?: UUID.randomUUID().toString().also { storedUserId.set(it) }
    }
}
