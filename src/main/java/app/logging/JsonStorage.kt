/*
 * Keeps values of one type in a KeyValueStore as JSON text, using a Moshi adapter built once for
 * the given Type. read turns a missing or undecodable entry into null. write stores null for a
 * null value, and readRaw returns the stored text without parsing it.
 */
package app.logging

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import errors.ErrorReporter

class JsonStorage<T : Any>(
    private val repository: KeyValueStore,
    type: JavaType,
    moshi: Moshi,
    private val errorReporter: ErrorReporter
) : Repository<T> {

    private val adapter = moshi.adapter<T>(type)

    override fun read(key: String): T? {
        val stored = Option.fromNullable(repository.getString(key))
        val parsed = when (stored) {
            is None -> stored
            is Some -> stored.value.jsonFromString()
        }
        return when (parsed) {
            is None -> null
            is Some -> parsed.value
        }
    }

    override fun readRaw(key: String): String? {
        return repository.getString(key)
    }

    override fun write(key: String, data: T?) {
        // A missing value is stored as null rather than encoded
        val json = when (val value = Option.fromNullable(data)) {
            is None -> value
            is Some -> Some(adapter.toJson(value.value))
        }
        val jsonString = when (json) {
            is None -> null
            is Some -> json.value
        }
        return repository.putString(key, jsonString)
    }

    /**
     * Moshi signals malformed JSON with IOException and a shape mismatch with JsonDataException;
     * both are reported and become None, so a corrupt entry reads as absent instead of throwing.
     */
    private inline fun String.jsonFromString(): Option<T> =
        try {
            Option.fromNullable(adapter.fromJson(this))
        } catch (e: IOException) {
            errorReporter.report("Error decoding json string", e)
            None
        } catch (e: JsonDataException) {
            errorReporter.report("Error decoding json string", e)
            None
        }
}
