/*
 * Process-wide info logging that stays silent until enable() is called. The lambda overload skips
 * building the message while logging is disabled.
 */
package elrimex.core

import android.util.Log

object DebugLog {
    private var enabled = false

    fun enable() {
        enabled = true
    }

    fun log(message: () -> String) {
        if (enabled) Log.i("ElriMexSDK", message())
    }

    fun log(message: String) {
        if (enabled) Log.i("ElriMexSDK", message)
    }
}
