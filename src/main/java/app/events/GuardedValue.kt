/*
 * Wraps one nullable value of any type so coroutines read and replace it one at a time under a
 * Mutex.
 */
package app.events

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class GuardedValue(private var value: Any?) {

    private val mutex = Mutex()

    suspend fun getValue(): Any? {
        return mutex.withLock {
            value
        }
    }

    suspend fun setValue(newValue: Any?) {
        mutex.withLock {
            value = newValue
        }
    }
}
