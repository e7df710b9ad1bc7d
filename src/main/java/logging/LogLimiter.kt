/*
 * Implements AppLogger over android.util.Log with one shared level.
 */
package logging

import android.util.Log

/**
 * Writes to the Android log under the tag "Welredor": plain messages at INFO, warnings at WARN,
 * errors with their throwable at ERROR, each only when it reaches the level set.
 */
object LogLimiter : AppLogger {

    /**
     * Volatile, so a level set on one thread is seen by logging threads. Starting at WARN drops
     * plain messages (INFO, 4) until lowered, while errors (ERROR, 6) pass.
     */
    @Volatile
    private var level: Int = Log.WARN

    override fun log(throwable: Throwable?, message: () -> String) {
        val priority = if (throwable == null) Log.INFO else Log.ERROR
        if (priority >= level) {
            Log.println(priority, TAG, message() + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
        }
    }

    override fun warn(message: () -> String) {
        if (Log.WARN >= level) {
            Log.w(TAG, message())
        }
    }

    override fun setLogLevel(level: Int) {
        this.level = level
    }

    private const val TAG = "Welredor"
}
