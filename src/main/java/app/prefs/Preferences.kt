/*
 * Keeps preferences in a plain map and hands values back by safe cast. Every put or remove then
 * runs each registered listener with no arguments; reads never notify.
 */
package app.prefs

import app.callbacks.TimeProvider

class MapPreferences(
    delegate: MutableMap<String, Any> = mutableMapOf()
) : Preferences {

    /**
     * The delegate is used as given, not copied, so changes the caller makes to it show up here
     * without any listener call.
     */
    private val values = delegate

    private val listeners: MutableList<TimeProvider> = mutableListOf()

    override fun getBoolean(key: String): Boolean? {
        // A value of another type reads as null rather than failing: an Int 5 stored with putInt
        // reads as null through getLong, since as? does not convert numbers.
        return (values[key] as? Boolean)
    }

    override fun getKeys(): Set<String> {
        // Returns the map's key view rather than a copy, so later puts and removes show up in it.
        return values.keys
    }

    override fun getString(key: String): String? {
        return (values[key]  as? String)
    }

    override fun getString(key: String, defaultValue: String): String {
        (values[key] as? String)?.let {
            return it
        }
        return defaultValue
    }

    override fun getLong(key: String): Long? {
        return (values[key] as? Long)
    }

    override fun getInt(key: String): Int? {
        return (values[key] as? Int)
    }

    override fun getFloat(key: String): Float? {
        return (values[key] as? Float)
    }

    override fun getDouble(key: String): Double? {
        return (values[key] as? Double)
    }

    override fun putBoolean(key: String, value: Boolean) {
        values[key] = value
        notifyListeners()
    }

    override fun putDouble(key: String, value: Double) {
        values[key] = value
        notifyListeners()
    }

    override fun putFloat(key: String, value: Float) {
        values[key] = value
        notifyListeners()
    }

    override fun putInt(key: String, value: Int) {
        values[key] = value
        notifyListeners()
    }

    override fun putLong(key: String, value: Long) {
        values[key] = value
        notifyListeners()
    }

    override fun putString(key: String, value: String) {
        values[key] = value
        notifyListeners()
    }

    override fun remove(key: String) {
        // Listeners run even when the key was absent and nothing changed.
        values.remove(key)
        notifyListeners()
    }

    fun notifyListeners() {
        listeners.forEach { it() }
    }
}
