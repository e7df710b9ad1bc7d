/*
 * Routes metric calls to sdk.metricsTracker, which is checked on each call, and keeps callers
 * working when it is empty.
 */
package app.tracking

import app.metrics.MetricTracker
import app.metrics.TrackerAction
import com.welredor.android.metrics.Metric

internal class MetricsDelegate(
    private val sdk: WelredorSdk
) : MetricTracker {

    override fun recordMetric(metric: Metric) {
        // Does nothing when metricsTracker is empty, so the metric is dropped.
        sdk.metricsTracker.fold(
            {},
            { it.recordMetric(metric) }
        )
    }

    /**
     * Without a tracker, func still runs and its value is returned unmeasured, so callers get the
     * same result either way; runWithName follows the same rule.
     */
    override fun <T> measure(func: () -> T, create: (T) -> Metric): T =
        sdk.metricsTracker.fold(
            { func() },
            { it.measure(func, create) }
        )

    override fun flushMetrics() {
        sdk.metricsTracker.fold(
            {},
            { it.flushMetrics() }
        )
    }

    override fun <T> runWithName(name: TrackerAction, func: () -> T): T =
            sdk.metricsTracker.fold(
                {
                    func()
                },
                {
                    it.runWithName(name, func)
                }
            )
}
