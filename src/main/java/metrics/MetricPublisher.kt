/*
 * Publishing runs for as long as the returned Completable is subscribed.
 */
package metrics

import io.reactivex.Completable

/**
 * Sends the SDK's collected metrics while the SDK runs.
 */
interface MetricPublisher {
    fun publishMetrics(): Completable
}
