/*
 * Chooses between queueing and no-op debug implementations. isQueueAvailable is true when overlay
 * mode is on or a DebugQueue was given, and the select methods use that flag to pick which
 * Provider to call.
 */
package welredor

import app.events2.DebugActionProvider
import app.events2.EventTracker
import debug.DebugQueue
import javax.inject.Provider

class DebugActions(val debugQueue: DebugQueue?) {

    fun selectDebugAction(
        queueingDebugAction: Provider<DebugActionProvider?>,
        noOpDebugAction: Provider<DebugActionProvider?>,
        isQueueAvailable: Boolean
    ): DebugActionProvider {
        return if (isQueueAvailable) {
            // Only the chosen Provider is called, and a null result throws NullPointerException.
            queueingDebugAction.get()!!
        } else {
            noOpDebugAction.get()!!
        }
    }

    fun selectDebugLogger(
        queueingDebugAction: Provider<EventTracker?>,
        noOpDebugAction: Provider<EventTracker?>,
        isQueueAvailable: Boolean
    ): EventTracker {
        return if (isQueueAvailable) {
            queueingDebugAction.get()!!
        } else {
            noOpDebugAction.get()!!
        }
    }

    fun isQueueAvailable(overlayMode: Boolean): Boolean {
        return overlayMode || debugQueue != null
    }

    val isOverlayMode: Boolean
        get() {
            // Both operands are constants that differ, so this getter returns false.
            val isSystemDebug =
                "productionNormal".equals("overlay", ignoreCase = true)
            return isSystemDebug
        }
}
