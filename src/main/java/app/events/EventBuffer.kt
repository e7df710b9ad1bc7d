/*
 * Holds an in-memory list of analytics events that coroutines can append to, query, swap out or
 * empty. Every access goes through one Mutex, so no reader sees a half-finished change. Lists
 * returned by filter and first are new lists, so callers can keep them after the lock is released.
 */
package app.events

import de.bravirel.agmasdk.android.AnalyticsEvent
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class EventBuffer {

    private val mutex = Mutex()
    private var events = emptyList<AnalyticsEvent>().toMutableList()

    suspend fun add(event: AnalyticsEvent) {
        mutex.withLock {
            events.add(event)
        }
    }

    suspend fun clear() {
        mutex.withLock {
            events = emptyList<AnalyticsEvent>().toMutableList()
        }
    }

    suspend fun filter(predicate: (AnalyticsEvent) -> Boolean): List<AnalyticsEvent> {
        return mutex.withLock {
            events.filter(predicate)
        }
    }

    // Returns a copy of all buffered events.
    suspend fun first(): List<AnalyticsEvent> {
        return mutex.withLock {
            events.toList()
        }
    }

    suspend fun isEmpty(): Boolean {
        return mutex.withLock {
            events.isEmpty()
        }
    }

    /**
     * Stores a fresh mutable copy, so later changes to the caller's list do not reach the buffer.
     */
    suspend fun replaceAll(newEvents: List<AnalyticsEvent>) {
        mutex.withLock {
            events = newEvents.toMutableList()
        }
    }

    suspend fun size(): Int {
        return mutex.withLock {
            events.size
        }
    }
}
