/*
 * Current metrics are read without locking and replaced under a lock.
 */
package metrics

import com.welredor.android.metrics.SdkMetrics

/**
 * Holds the SDK's current metrics; each update replaces them with what the function makes of the
 * previous ones.
 */
class MetricUpdater {
    @Volatile
    var metrics: SdkMetrics = SdkMetrics()
        private set

    fun update(func: (SdkMetrics) -> SdkMetrics) {
        // Two concurrent updates can't both start from the same old value, so neither result is
        // lost.
        synchronized(this) { metrics = func(metrics) }
    }
}
