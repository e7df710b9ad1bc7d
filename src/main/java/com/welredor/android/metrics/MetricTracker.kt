/*
 * Interface for recording SDK metrics, with trackTime built on trackMetric to time a block.
 */
package com.welredor.android.metrics

import io.reactivex.Completable

/**
 * Records the SDK's own metrics while it runs.
 */
interface MetricTracker {
    /** Runs the recording until disposed. */
    fun trackMetrics(): Completable

    fun trackMetric(metric: Metric)

    /**
     * Runs [block], tracks the metric that [metric] makes of its duration in milliseconds and
     * returns what the block gave.
     */
    fun <T> trackTime(block: () -> T, metric: (Long) -> Metric): T {
        // If block throws, the exception passes through and no metric is tracked.
        val start = System.nanoTime()
        val result = block()
        // Whole milliseconds, truncated: 2,900,000 ns elapsed gives 2.
        trackMetric(metric((System.nanoTime() - start) / 1_000_000))
        return result
    }

    /** Records the current figures of the SDK's state (stored sizes, counts). */
    fun updateStats()

    /** Sends what is recorded so far without waiting for the next pass. */
    fun flush()
}
