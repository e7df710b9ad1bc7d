/*
 * Forwards error logs to the logger of the SDK's running dependencies, which it looks up again on
 * every call.
 */
package app.tracking

import app.logging.Logger
import arrow.core.Some

internal class LoggerDelegate(
    private val sdk: WelredorSdk
) : Logger {

    override fun logError(
        message: String,
        throwable: Throwable?
    ) {
        Some(sdk.runningDependencies.get())
            .map {
                it.logger
            }
            .fold(
                {},
                {
                    it.logError(message, throwable)
                }
            )
    }
}
