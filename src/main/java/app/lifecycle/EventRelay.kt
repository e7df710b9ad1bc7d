/*
 * Passes listener registration straight to the router, while dispatcher registration is launched
 * on the background scope.
 */
package app.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventRelay(
    private val eventRouter: Property,
    private val background: CoroutineScope,
) :
    ListenerRegistry {
    override fun register(listener: LifecycleListener) {
        eventRouter.register(listener)
    }

    fun registerMessenger(messenger: EventDispatcher) {
        // Returns before the dispatcher is actually registered.
        background.launch { eventRouter.registerMessenger(messenger) }
    }
}
