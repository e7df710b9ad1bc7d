/*
 * Contract for typed storage by key, with nullable reads and writes.
 */
package app.logging

/**
 * Typed entries by key over a KeyValueStore; readRaw gives the stored text undecoded.
 */
interface Repository<T> {
    fun read(key: String): T?

    fun readRaw(key: String): String?

    fun write(key: String, data: T?)
}
