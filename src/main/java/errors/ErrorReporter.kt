/*
 * One call per handled error; the throwable may be left out.
 */
package errors

/**
 * Takes errors that the SDK handles itself and keeps running after.
 */
interface ErrorReporter {
    fun report(message: String, error: Throwable? = null)
}
