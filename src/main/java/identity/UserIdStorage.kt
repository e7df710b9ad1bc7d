package identity

import app.logging.LazyValue

/**
 * The user id kept in the SDK's storage under CacheKey.UserIdKey.
 */
class UserIdStorage(private val storedUserId: LazyValue<String>) {
    val userId: String?
        get() = storedUserId.get()
}
