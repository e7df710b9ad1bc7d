/*
 * OkHttp interceptor that times each API call and tracks the time as a metric.
 */
package com.welredor.android.metrics

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tracks how long each of the SDK's API calls takes, in milliseconds, under the call's path. A
 * call that fails without a response is not tracked, nor is a publishing of the metrics (its
 * metric would be published by the next one, without end).
 */
class MetricsInterceptor(private val metricTracker: MetricTracker) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.nanoTime()
        val response = chain.proceed(chain.request())
        // Measured until proceed returns with the response headers; reading the body is not
        // counted.
        val durationMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        val path = chain.request().url.encodedPath
        if (!path.endsWith("/metrics")) {
            // The name carries the whole path: a path /config/ws1 gives "api_call /config/ws1", so
            // each workspace id gets its own name.
            metricTracker.trackMetric(Metric("api_call $path", durationMs))
        }
        return response
    }
}
