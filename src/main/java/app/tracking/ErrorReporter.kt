package app.tracking

/**
 * Reports the errors that the SDK handles itself to its log.
 */
internal class ErrorReporter(private val sdk: WelredorSdk) : errors.ErrorReporter {
    override fun report(message: String, error: Throwable?) {
        // Passes the error, possibly null, and a lambda returning message to the SDK's current
        // logger.
        sdk.currentLogger().log(error) { message }
    }
}
