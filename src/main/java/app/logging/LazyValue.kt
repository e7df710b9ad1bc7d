/*
 * Gives one stored entry a typed handle; RepositoryPropertyImpl binds a fixed key to a Repository
 * and forwards every call to it.
 */
package app.logging

/**
 * One stored entry, read and written through its key.
 */
interface LazyValue<T> {
    val key: String

    fun get(): T?

    fun set(value: T?)

    /** The stored text undecoded, or null when nothing is stored. */
    fun rawValue(): String?
}

/**
 * Holds no value itself; each get reads the repository again.
 */
class RepositoryPropertyImpl<T>(
    override val key: String,
    private val repository: Repository<T>
) : LazyValue<T> {
    override fun get(): T? = repository.read(key)

    override fun set(value: T?) = repository.write(key, value)

    override fun rawValue(): String? = repository.readRaw(key)
}
