/*
 * Builds Repository views over one shared KeyValueStore. createTypedStorage gives a JsonStorage
 * for the given Type. createStorage gives a pass-through that reads and writes strings unchanged,
 * with read and readRaw returning the same text.
 */
package app.logging

import com.squareup.moshi.Moshi
import errors.ErrorReporter

class StorageFactory(
    private val repository: KeyValueStore,
    private val moshi: Moshi,
    private val errorReporter: ErrorReporter
) {
    fun <T : Any> createTypedStorage(type: JavaType): Repository<T> {
        return JsonStorage(repository, type, moshi, errorReporter)
    }

    fun createStorage(): Repository<String> {
        return object : Repository<String> {
            override fun write(key: String, data: String?) {
                repository.putString(key, data)
            }

            override fun read(key: String): String? {
                return repository.getString(key)
            }

            override fun readRaw(key: String): String? {
                return repository.getString(key)
            }
        }
    }
}
