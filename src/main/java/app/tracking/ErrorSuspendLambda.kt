/*
 * Passes error to onError once, from a suspend extension on CoroutineScope.
 */
package app.tracking

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runErrorSuspend(
    onError: (Throwable) -> Unit,
    error: Throwable
) {
    onError(error)
}
