/*
 * Hands the running components to callbacks, queueing the callbacks until a value is set. The
 * value is held weakly, so once it is cleared or collected, dispatch queues again under the list's
 * lock. setValue swaps the value and empties the queue under that lock, then runs the callbacks it
 * took outside it.
 */
package app.tracking

import java.lang.ref.WeakReference

class ListenerBuffer(
    private val capacity: Int = 500
) : TrackerDispatcher {

    @Volatile private var listenerRef: WeakReference<SdkComponents>? = null
    private val pendingListeners = mutableListOf<(SdkComponents) -> Unit>()

    /**
     * Null clears the value and discards queued callbacks without running them.
     */
    fun setValue(value: SdkComponents?) {
        val snapshot: List<(SdkComponents) -> Unit>
        synchronized(pendingListeners) {
            if (value != null) {
                listenerRef = WeakReference(value)
                snapshot = pendingListeners.toList()
            } else {
                listenerRef = null
                snapshot = emptyList()
            }
            pendingListeners.clear()
        }
        if (value != null) {
            snapshot.forEach { it.invoke(value) }
        }
    }

    /**
     * The re-check under the lock means no callback is queued after setValue has taken the queue.
     */
    fun getOrCompute(current: () -> SdkComponents?, fallback: () -> SdkComponents?): SdkComponents? {
        var value = current()
        if (value == null) {
            synchronized(pendingListeners) {
                value = current()
                if (value == null) {
                    value = fallback()
                }
            }
        }
        return value
    }

    override fun dispatch(func: (SdkComponents) -> Unit) {
        when (val result = getOrCompute({ currentValue() }) {
            // Listeners beyond the capacity are dropped
            if (pendingListeners.size < capacity) {
                pendingListeners.add(func)
            }
            null
        }) {
            null -> Unit
            else -> func(result)
        }
    }

    private fun currentValue(): SdkComponents? = listenerRef?.get()

}
