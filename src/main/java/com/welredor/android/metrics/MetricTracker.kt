package com.welredor.android.metrics

/**
 * Records the SDK's own metrics while it runs.
 */
interface MetricTracker {
    fun trackMetric(metric: Metric)
}
