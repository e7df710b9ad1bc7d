/*
 * Maps the typed preferences interface onto Android SharedPreferences. Reads check contains first,
 * so a missing key gives null instead of the type's default, and doubles are kept as their raw
 * 64-bit pattern in a long slot. Each write builds a one-change editor and finishes it with commit
 * when useCommit is set, otherwise with apply.
 */
package app.prefs

import android.content.SharedPreferences

/**
 * SharedPreferences implementation of the Preferences interface.
 * This class wraps Android's SharedPreferences to provide the Preferences interface.
 */
class SharedPreferencesStore(
    private val preferences: SharedPreferences,
    private val useCommit: Boolean = false  // Use commit for synchronous writes when needed
) : Preferences {

    // Typesafe access for common types
    
    override fun getBoolean(key: String): Boolean? {
        // The false fallback is never seen for a present key; a present key that holds another
        // type makes SharedPreferences throw ClassCastException.
        return if (preferences.contains(key)) {
            preferences.getBoolean(key, false)
        } else {
            null
        }
    }
    
    override fun getString(key: String, defaultValue: String): String {
        // The elvis turns the platform's nullable result into the non-null String this method
        // promises.
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    override fun getKeys(): Set<String> {
        return preferences.all.keys
    }

    override fun getString(key: String): String? {
        return if (preferences.contains(key)) {
            preferences.getString(key, "")
        } else {
            null
        }
    }

    override fun getLong(key: String): Long? {
        return if (preferences.contains(key)) {
            preferences.getLong(key, 0)
        } else {
            null
        }
    }

    override fun getInt(key: String): Int? {
        return if (preferences.contains(key)) {
            preferences.getInt(key, 0)
        } else {
            null
        }
    }

    override fun getFloat(key: String): Float? {
        return if (preferences.contains(key)) {
            preferences.getFloat(key, 0f)
        } else {
            null
        }
    }

    override fun getDouble(key: String): Double? {
        // SharedPreferences doesn't support Double directly
        return if (preferences.contains(key)) {
            // The stored long is read back as a double's bits: putDouble(1.0) stores
            // 4607182418800017408, and this turns it back into 1.0. A long written with putLong
            // under the same key would come back as an unrelated double.
            Double.fromBits(preferences.getLong(key, 0.0.toRawBits()))
        } else {
            null
        }
    }
    
    override fun putBoolean(key: String, value: Boolean) {
        val editor = preferences.edit().putBoolean(key, value)
        // commit writes to disk before returning, and its boolean result is dropped; apply updates
        // memory at once and writes in the background.
        if (useCommit) editor.commit() else editor.apply()
    }

    override fun putDouble(key: String, value: Double) {
        // SharedPreferences doesn't support Double directly
        val editor = preferences.edit().putLong(key, value.toRawBits())
        if (useCommit) editor.commit() else editor.apply()
    }

    override fun putFloat(key: String, value: Float) {
        val editor = preferences.edit().putFloat(key, value)
        if (useCommit) editor.commit() else editor.apply()
    }

    override fun putInt(key: String, value: Int) {
        val editor = preferences.edit().putInt(key, value)
        if (useCommit) editor.commit() else editor.apply()
    }

    override fun putLong(key: String, value: Long) {
        val editor = preferences.edit().putLong(key, value)
        if (useCommit) editor.commit() else editor.apply()
    }

    override fun putString(key: String, value: String) {
        val editor = preferences.edit().putString(key, value)
        if (useCommit) editor.commit() else editor.apply()
    }

    /**
     * Removal takes the same commit-or-apply path, so in both modes a read right after already
     * finds the key gone.
     */
    override fun remove(key: String) {
        val editor = preferences.edit().remove(key)
        if (useCommit) editor.commit() else editor.apply()
    }


}
