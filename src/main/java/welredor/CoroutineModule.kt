/*
 * Provides the IO dispatcher and the coroutine scopes. createScopeJob takes the Job from an
 * existing scope so that createChildScope can put a SupervisorJob under it, which ties the child's
 * cancellation to the parent.
 */
package welredor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job

object CoroutineModule {

    fun createIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    fun createScopeJob(
        scope: CoroutineScope
    ): Job {
        return scope.coroutineContext.job
    }

    fun createChildScope(
        parentJob: Job
    ): CoroutineScope {
        return CoroutineScope(
            SupervisorJob(parentJob)
        )
    }

    fun createRootScope(): CoroutineScope {
        // Unconfined runs work on the caller's thread until the first suspension.
        return CoroutineScope(
            Dispatchers.Unconfined + SupervisorJob()
        )
    }
}
