package metrics

import app.metrics.MetricsRecorder
import com.welredor.android.metrics.api.MetricApi
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Flowable
import model.Metric
import model.MetricContext

/**
 * Sends each context's recorded metrics, with the context, as they are stored; once the API has
 * them they are deleted, and so is a context that keeps no metric. A batch that can't be sent
 * stays stored and is reported.
 */
class MetricPublisherImpl(
    private val metricApi: MetricApi,
    private val metricDao: MetricsRecorder,
    private val errorReporter: ErrorReporter,
) : MetricPublisher {
    override fun publishMetrics(): Completable =
        metricDao.observeSessions()
            .switchMap { contexts ->
                Flowable.fromIterable(contexts as List<*>).flatMap { context ->
                    context as MetricContext
                    metricDao.observeMetricsSince(context.id)
                        .map { metrics -> context to (metrics as List<*>).filterIsInstance<Metric>() }
                }
            }
            // A table change re-subscribes the inner queries, which then give the same batch again;
            // each context's batch is compared with that context's last one.
            .groupBy { (context, _) -> context.id }
            .flatMap { batches -> batches.distinctUntilChanged() }
            .filter { (_, metrics) -> metrics.isNotEmpty() }
            .concatMapCompletable { (context, metrics) ->
                metricApi.publishMetrics(metrics.map { body(context, it) })
                    .andThen(Completable.fromAction { metricDao.removePublished(context, metrics) })
                    .doOnError { errorReporter.report("Cannot publish metrics", it) }
                    .onErrorComplete()
            }

    private fun body(context: MetricContext, metric: Metric): Map<String, Any?> =
        mapOf(
            "name" to metric.name,
            "value" to metric.value,
            "time" to metric.time?.time,
            "dimensions" to metric.dimensions,
            "event_count" to context.eventCount,
            "segment_count" to context.segmentCount,
            "referrer" to context.referrer,
        )
}
