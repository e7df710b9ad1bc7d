/*
 * Implements KeyValueStore over an Android SharedPreferences file named from the organisation id,
 * opened lazily on first access. Construction runs migrate at once. migrate reads the stored
 * integer version and rewrites older or newer data into the layout that markVersion stamps as 54.
 * Every write uses apply, so changes show in memory immediately and reach disk asynchronously.
 */
package app.logging

import android.content.Context
import android.content.SharedPreferences
import app.logging.CacheKey.ConfigurationKey
import app.logging.CacheKey.DeviceIdKey
import app.logging.CacheKey.LastActivityTimestampKey
import app.logging.CacheKey.ScriptKey
import app.logging.CacheKey.SessionIdKey
import app.logging.CacheKey.UserIdKey
import app.logging.CacheKey.UserIdToMetricChanceKey
import app.logging.CacheKey.VersionKey
import com.squareup.moshi.Moshi
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import errors.ErrorReporter

class SharedPreferencesStorage(
    organisationId: String,
    context: Context,
    moshi: Moshi
) : KeyValueStore {

    private val preferences by lazy { openPreferences(context, organisationId) }

    override fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    /**
     * Passing null to SharedPreferences.Editor.putString removes the entry, so writing null
     * deletes the key.
     */
    override fun putString(key: String, data: String?) {
        preferences.edit().putString(key, data).apply()
    }

    override fun clear() {
        preferences.edit().clear().apply()
    }

    init {
        migrate(moshi)
    }

    /**
     * Cases are tried in order. Version 0, the default when no version is stored, goes to
     * keepUserId before the <= 24 branch can take it. For example, 10 removes only the
     * configuration, 27 runs migrateState and 40 only writes the marker. Exactly 54 needs nothing,
     * and anything above 54 keeps only the user id.
     */
    fun migrate(moshi: Moshi) {
        val version = storedVersion()

        if (version < 54) {
            when {
                version == 0 -> keepUserId()
                version <= 24 -> removeConfiguration()
                version == 27 -> migrateState(moshi)
                else -> {
                    preferences.edit()
                        .markVersion()
                        .apply()
                }
            }
        } else if (version > 54) {
            // If someone downgrades then just keep the user id
            keepUserId()
        }
    }

    fun storedVersion(): Int {
        return preferences.getInt(VersionKey.key, 0)
    }

    /**
     * Clears all preferences except the user id
     */
    private fun keepUserId() {
        val userId = getString(UserIdKey.key)
        // clear is applied before the user id is written back in a separate edit, so the id has to
        // be read first; if it was absent, putString with null leaves it absent.
        clear()
        preferences.edit()
            .putString(UserIdKey.key, userId)
            .markVersion()
            .apply()
    }

    /**
     * Removes the stored configuration
     */
    private fun removeConfiguration() {
        preferences.edit()
            .remove(ConfigurationKey.key)
            .markVersion()
            .apply()
    }

    /**
     * Migrate preferences stored with version 27
     *
     * This requires a few steps, copy existing entries and remove the script key
     */
    private fun migrateState(moshi: Moshi) {
        val editor = preferences.edit()

        val allKeys = listOf(
            SessionIdKey,
            LastActivityTimestampKey,
            ConfigurationKey,
            DeviceIdKey
        )

        // Copy the existing entries without surrounding quotes
        allKeys.forEach {
            // Values are read from the live preferences, not from the pending editor, so each copy
            // is the value stored before this migration.
            editor.copyPreference(this, it.key)
        }

        editor.remove(ScriptKey.key)

        // Take the user id from the stored user id to metric chance pair, otherwise copy the stored user id
        val storedChance = Option.fromNullable(
            UserIdToMetricChanceKey.createAdapter(
                StorageFactory(
                    this,
                    moshi,
                    NoOpErrorReporter()
                )
            ).get()
        )
        val userId = when (storedChance) {
            is None -> storedChance
            is Some -> Some(storedChance.value.first)
        }
        when (userId) {
            is None -> editor.copyPreference(this, UserIdKey.key)
            is Some -> editor.putString(UserIdKey.key, userId.value)
        }

        editor.markVersion().apply()
    }

    private fun SharedPreferences.Editor.markVersion(): SharedPreferences.Editor {
        return putInt(VersionKey.key, 54)
    }

    /**
     * Passed to the StorageFactory in migrateState, so a stored pair that fails to decode is
     * dropped silently and treated as absent during migration.
     */
    private class NoOpErrorReporter : ErrorReporter {
        override fun report(message: String, error: Throwable?) = Unit
    }

    companion object {
        private fun openPreferences(context: Context, organisationId: String): SharedPreferences {
            return context.getSharedPreferences("welredor-$organisationId", Context.MODE_PRIVATE)
        }

        /**
         * Strips one leading and one trailing double quote, so a stored "abc" with its quotes
         * becomes abc; null and unquoted text pass through unchanged.
         */
        private fun String?.unquote(): String? =
            if (this != null && this.startsWith('\"') && this.endsWith('\"')) {
                this.drop(1).dropLast(1)
            } else {
                this
            }

        private fun SharedPreferences.Editor.copyPreference(
            source: SharedPreferencesStorage,
            key: String
        ) {
            putString(key, source.preferences.getString(key, null).unquote())
        }
    }
}
