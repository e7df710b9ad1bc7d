/*
 * Turns one query's state into an on/off signal. Each trigger combines the latest configuration
 * with the latest query states. It yields true only when the configuration is enabled and the
 * query's state is successful, and it calls back only when that value changes. The returned
 * Closeable disposes of the subscription.
 */
package com.welredor.android

import app.metrics2.StateSnapshot
import config.ConfigProvider
import errors.ErrorReporter
import io.reactivex.Observable
import java.io.Closeable
import logging.AppLogger
import tracker.TriggersProvider

/**
 * The SDK's triggers, read from the user's query states while the configuration enables the SDK. A
 * callback that throws is reported and the trigger goes on.
 */
class TriggersProviderImpl(
    private val queryStates: Observable<StateSnapshot>,
    private val configProvider: ConfigProvider,
    private val errorReporter: ErrorReporter,
    private val logger: AppLogger,
) : TriggersProvider {

    override fun trigger(queryId: String, callback: (Boolean) -> Unit): Closeable {
        // combineLatest emits nothing until both sources have emitted once, so the first callback
        // waits for a configuration and a state snapshot. A query id missing from the snapshot
        // counts as false. An upstream error is reported and ends the trigger, so the callback is
        // not called again.
        val disposable = Observable.combineLatest(configProvider.configuration(), queryStates) { configuration, states ->
            configuration.enabled && states.states[queryId]?.isSuccessful == true
        }
            .distinctUntilChanged()
            .subscribe(
                { result ->
                    logger.log { "Trigger $queryId: $result" }
                    try {
                        callback(result)
                    } catch (e: Exception) {
                        errorReporter.report("Error in the callback of trigger $queryId", e)
                    }
                },
                { errorReporter.report("Error following trigger $queryId", it) },
            )
        // Closing more than once is harmless, because disposing of an already disposed
        // subscription does nothing.
        return Closeable { disposable.dispose() }
    }
}
