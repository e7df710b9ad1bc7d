/*
 * Base for dispatchers that pair a listener type with a delivery method.
 */
package app.lifecycle

import java.util.EventListener
import kotlin.reflect.KClass

abstract class EventDispatcher(val listener: KClass<out EventListener>) {
    abstract fun dispatch(listener: EventListener)
}
