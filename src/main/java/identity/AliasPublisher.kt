package identity

import io.reactivex.Completable

/**
 * Takes the aliases that the host app's alias providers hand in.
 */
interface AliasPublisher {
    /** Publishes the aliases kept in the alias storage; completes once they are out. */
    fun publishAliases(): Completable
}
