package app.logging

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import reporting.ErrorReporter
import z2.f_2
import z2.g_2
import z2.h_2
import z2.i_2

/**
 * Stores values as JSON text in the key-value store. Decode failures are reported and turned into
 * null, never thrown.
 */
class JsonStorage<T : Any>(
    private val repository: KeyValueStore,
    type: JavaType,
    moshi: Moshi,
    private val errorReporter: ErrorReporter
) : Repository<T> {

    /**
     * Built once in the constructor, so a type Moshi cannot adapt fails when the storage is
     * created, not on first read.
     */
    private val adapter = moshi.adapter<T>(type)

    /**
     * Returns null for a missing key, for stored JSON "null" and for text that fails to decode. An
     * undecodable value stays in the store.
     */
    override fun read(key: String): T? {
        val stored = h_2.c(repository.getString(key))
        val parsed = when (stored) {
            is f_2 -> stored
            is i_2 -> stored.d().jsonFromString()
        }
        return when (parsed) {
            is f_2 -> null
            is i_2 -> parsed.d()
        }
    }

    /**
     * Returns the stored JSON text without decoding, for example "[1,2]" instead of a list.
     */
    override fun readRaw(key: String): String? {
        return repository.getString(key)
    }

    override fun write(key: String, data: T?) {
        // A missing value is stored as null rather than encoded
        val json = when (val value = h_2.c(data)) {
            is f_2 -> value
            is i_2 -> i_2(adapter.toJson(value.d()))
        }
        val jsonString = when (json) {
            is f_2 -> null
            is i_2 -> json.d()
        }
        // A null value is passed on as null, so the store decides what a null write means.
        return repository.putString(key, jsonString)
    }

    /**
     * Only IOException and JsonDataException are caught; any other exception from the adapter
     * reaches the caller.
     */
    private inline fun String.jsonFromString(): g_2<T> =
        try {
            h_2.c(adapter.fromJson(this))
        } catch (e: IOException) {
            errorReporter.report("Error decoding json string", e)
            h_2.a()
        } catch (e: JsonDataException) {
            errorReporter.report("Error decoding json string", e)
            h_2.a()
        }
}
