package com.welredor.android.metrics

import io.reactivex.Completable

/**
 * Records the SDK's own metrics while it runs.
 */
interface MetricTracker {
    /** Runs the recording until disposed. */
    fun trackMetrics(): Completable

    fun trackMetric(metric: Metric)
}
