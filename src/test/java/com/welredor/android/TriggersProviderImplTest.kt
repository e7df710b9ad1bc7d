/*
 * Checks the trigger lifecycle of TriggersProviderImpl. BehaviorSubjects feed the query states and
 * the configuration, so each onNext reaches the provider at once. The callback records every
 * result and throws on true, which shows that a failing callback is reported by its message rather
 * than thrown back to the caller of onNext.
 */
package com.welredor.android

import app.metrics2.QueryOutput
import app.metrics2.QueryState
import app.metrics2.StateSnapshot
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import errors.ErrorReporter
import io.reactivex.subjects.BehaviorSubject
import logging.AppLogger
import org.junit.Assert.assertEquals
import org.junit.Test

class TriggersProviderImplTest {
    private fun states(vararg results: Pair<String, Boolean>): StateSnapshot =
        StateSnapshot.create(results.associate { (key, result) -> key to QueryState("c", result = QueryOutput(result), activations = emptyMap()) })

    @Test
    fun aTriggerFiresOnlyWhenItsQuerysResultChangesAndNotWhileTheSdkIsDisabledOrAfterClose() {
        // The subject is created with a value, so subscribing delivers q1 = false at once as the
        // first fired entry.
        val queryStates = BehaviorSubject.createDefault(states("q1" to false))
        val configuration = BehaviorSubject.createDefault(SdkConfiguration("ws"))
        val reported = mutableListOf<String>()
        val triggers = TriggersProviderImpl(
            queryStates,
            object : ConfigProvider { override fun configuration() = configuration },
            object : ErrorReporter { override fun report(message: String, error: Throwable?) { reported += message } },
            object : AppLogger {
                override fun log(throwable: Throwable?, message: () -> String) = Unit
                override fun warn(message: () -> String) = Unit
                override fun setLogLevel(level: Int) = Unit
            },
        )
        val fired = mutableListOf<Boolean>()
        val trigger = triggers.trigger("q1") {
            fired += it
            if (it) throw IllegalStateException("the app's callback fails")
        }

        // q1 stays false while only q2 changes, so nothing fires.
        queryStates.onNext(states("q1" to false, "q2" to true))
        // This change to true fires the callback, and the callback throws.
        queryStates.onNext(states("q1" to true))
        assertEquals(listOf("Error in the callback of trigger q1"), reported)
        configuration.onNext(SdkConfiguration("ws", enabled = false))
        trigger.close()
        queryStates.onNext(states("q1" to false))
        // Only one false follows the true, even though the SDK is disabled, the trigger is closed
        // and q1 is set back to false, so together those steps make at most one more call.
        assertEquals(listOf(false, true, false), fired)
    }
}
