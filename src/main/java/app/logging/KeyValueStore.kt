/*
 * String entries by key, with nullable reads and writes and a clear call.
 */
package app.logging

/**
 * Plain text entries by key; SharedPreferencesStorage keeps them in the workspace's preferences.
 */
interface KeyValueStore {
    fun getString(key: String): String?

    fun putString(key: String, data: String?)

    fun clear()
}
