/*
 * Message lambdas let a logger skip building text that the level would drop.
 */
package logging

/**
 * The SDK's log. Messages are built only when their priority passes the log level.
 */
interface AppLogger {
    fun log(throwable: Throwable? = null, message: () -> String)

    fun warn(message: () -> String)

    /** An android.util.Log priority; lower priorities are dropped. */
    fun setLogLevel(level: Int)
}
