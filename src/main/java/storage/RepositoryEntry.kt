/*
 * value() is a function, so each call may give a different result.
 */
package storage

/**
 * One named value of the SDK's state, read when asked for.
 */
interface RepositoryEntry {
    val key: String

    fun value(): Any?
}
