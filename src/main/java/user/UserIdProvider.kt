/*
 * Read the id by subscribing to observable; there is no synchronous getter.
 */
package user

import io.reactivex.Observable

/**
 * The current user id, and each change to it.
 */
interface UserIdProvider {
    val observable: Observable<String>
}
