/*
 * Wraps an access-ordered LinkedHashMap, so each get or set moves its key to the end and entries()
 * yields the least recently used entry first. Nothing is evicted here.
 */
package app.util

internal class LruCache(initialCapacity: Int, loadFactor: Float) {
    private val map: LinkedHashMap<Any, Any>

    init {
        this.map = LinkedHashMap(initialCapacity, loadFactor, true)
    }

    operator fun get(key: Any): Any? {
        return this.map.get(key)
    }

    operator fun set(key: Any, value: Any): Any? {
        return this.map.put(key, value)
    }

    fun remove(key: Any): Any? {
        return this.map.remove(key)
    }

    fun entries(): Set<Map.Entry<Any, Any>> {
        return this.map.entries
    }

    val isEmpty: Boolean
        get() = this.map.isEmpty()
}
