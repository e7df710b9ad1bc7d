/*
 * Gives a coroutine scope whose default context is the main thread, while both launch helpers run
 * their blocks on the IO dispatcher.
 */
package app.events

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class ScopedLauncher : CoroutineScope {

    /**
     * With a SupervisorJob, one failing child does not cancel its siblings or the scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return launch(Dispatchers.IO) { block() }
    }

    fun launchSafely(block: suspend CoroutineScope.() -> Unit): Job {
        return launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                Log.e("acme-sdk", "Unhandled acme Exception", e)
            }
        }
    }
}
