/*
 * Invokes action once, directly, from a suspend extension on CoroutineScope.
 */
package app.tracking

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runActionSuspend(
    action: () -> Unit
) {
    action()
}
