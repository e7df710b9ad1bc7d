package app.prefs

import android.content.Context

/**
 * Provider for the application's preferences.
 */
object PreferencesProvider {
    /**
     * Holds whatever Context is passed in; it stays null until setContext runs.
     */
    private var appContext: Context? = null
    
    fun setContext(context: Context) {
        appContext = context
    }
    
    /**
     * Gets the application's preferences instance.
     * @return The Preferences instance
     * @throws NullPointerException if context is not set
     */
    fun getPreferences(): Preferences {
        // Throws NullPointerException if setContext was never called.
        val context = appContext!!
        // Each call wraps a fresh store around the file named after the package name with the
        // "_preferences" suffix.
        val sharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        return SharedPreferencesStore(sharedPreferences)
    }
}
