/*
 * Hands its stored class, null by default, to an AdServicesOwner listener after dispatch casts the
 * listener to that type.
 */
package app.lifecycle

import java.util.EventListener

class ClassEventDispatcher(private val type: Class<*>? = null) :
    EventDispatcher(AdServicesOwner::class) {

    fun dispatchClass(listener: AdServicesOwner) {
        listener.handle(type)
    }

    override fun dispatch(listener: EventListener) {
        dispatchClass(listener as AdServicesOwner)
    }

}
