package cache

import java.util.concurrent.TimeUnit

/**
 * Keeps one value for a fixed time after it is put; after that, it has none.
 */
class ExpiringCache(
    duration: Long,
    unit: TimeUnit,
    private val currentTimeMillis: () -> Long,
) {
    private val durationMillis = unit.toMillis(duration)
    private var value: Any? = null
    private var putAt = 0L

    /**
     * The value lasts while elapsed time is below the duration: with 60 seconds, put at 1000 ms,
     * get at 60999 returns it, at 61000 null.
     */
    @Synchronized
    fun get(): Any? = value?.takeIf { currentTimeMillis() - putAt < durationMillis }

    @Synchronized
    fun put(value: Any) {
        this.value = value
        putAt = currentTimeMillis()
    }
}
