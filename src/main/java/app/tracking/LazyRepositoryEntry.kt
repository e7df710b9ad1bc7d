/*
 * Nothing is cached: each value() call invokes provider, and a null result passes straight
 * through.
 */
package app.tracking

import storage.RepositoryEntry

/**
 * provider runs on every read, so the entry follows the current value.
 */
internal class LazyRepositoryEntry(private val provider: () -> Any?, override val key: String) : RepositoryEntry {
    override fun value(): Any? = provider()
}
