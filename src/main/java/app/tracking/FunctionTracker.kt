package app.tracking

import metrics.ApiFunction

/**
 * Runs the SDK's public calls; a call that throws is reported with its name and the throw goes on
 * to the caller.
 */
class FunctionTracker(private val sdk: WelredorSdk) {
    fun <T> trackFunction(name: ApiFunction, func: () -> T): T =
        try {
            func()
        } catch (e: Throwable) {
            // Catches every Throwable, logs it with the function's enum name lowercased, then
            // rethrows the same object, so callers see it unchanged.
            sdk.currentLogger().log(e) { "Error in ${name.name.lowercase()}" }
            throw e
        }
}
