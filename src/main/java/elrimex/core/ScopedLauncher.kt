/*
 * Launches a repeating timer coroutine in a scope the caller supplies, and cancelling the returned
 * Job stops it.
 */
package elrimex.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ScopedLauncher {
    /** Runs [block] after [initialDelay], then again every [period] while the period is positive. */
    fun CoroutineScope.timer(
        period: Duration = Duration.ZERO,
        initialDelay: Duration = period,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend () -> Unit
    ) = launch(context) {
        delay(initialDelay)
        block()
        delay(period)
        // A zero or negative period ends the job after the single run above. Otherwise each gap is
        // measured from the end of the previous run, so a slow block pushes later runs back.
        while (period > Duration.ZERO) {
            block()
            delay(period)
        }
    }
}
