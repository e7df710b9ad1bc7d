/*
 * Records metric events against contexts keyed by page, session and project, and leaves all
 * storage to subclasses through the abstract query, insert, delete, count and observe methods.
 * recordEvent finds or creates a context, then inserts the event with that context's id.
 * removePublished deletes metrics first, then deletes their context once countEvents reports none
 * left.
 */
package app.metrics

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import io.reactivex.Flowable
import model.Metric
import model.MetricContext
import java.util.Date

abstract class MetricsRecorder {
    abstract fun getSessionCount(): Int

    abstract fun deleteContext(context: MetricContext): Int

    /**
     * Removes published metrics: they are deleted before the event count is checked, so the
     * context is deleted only when its id has no metrics left.
     */
    open fun removePublished(context: MetricContext, metrics: List<Metric>) {
        deleteMetrics(*metrics.toTypedArray())
        if (countEvents(context.id) == 0) {
            deleteContext(context)
        }
    }

    open fun recordEvent(
        pageId: Int,
        sessionId: Int,
        project: String?,
        name: String,
        sampleRate: Double,
        dimensions: Map<String, Any?>,
        time: Date,
    ) {
        // Reuse the stored context for this page and session, or insert a new one.
        val storedContext =
            Option.fromNullable(queryMetrics(sessionId, pageId, project ?: "").firstOrNull())
        // Only the first context returned by queryMetrics is used, and this step keeps just its
        // id; any further matches are ignored.
        val contextIdValue = when (storedContext) {
            is None -> None
            is Some -> Some(storedContext.value.id)
        }
        // When no context is stored, insertContext creates one and its returned id is used. The
        // new context stores pageId as eventCount, sessionId as segmentCount and the project as
        // referrer. A null project is replaced by the same empty-string key here as in the lookup
        // above.
        val contextId: Long = when (contextIdValue) {
            is None -> insertContext(
                MetricContext(eventCount = pageId, segmentCount = sessionId, referrer = project ?: "")
            )
            is Some -> contextIdValue.value
        }
        // sampleRate becomes the metric's value, and time and dimensions are passed as given.
        insertEvent(
            Metric(
                name = name,
                value = sampleRate,
                time = time,
                contextId = contextId,
                dimensions = dimensions,
            )
        )
    }

    abstract fun deleteMetrics(vararg metrics: Metric): Int

    abstract fun queryMetrics(
        sessionId: Int,
        pageId: Int,
        project: String,
    ): List<MetricContext>

    abstract fun observeMetricsSince(pageName: Long): Flowable<Any?>

    abstract fun countEvents(sessionId: Long): Int

    abstract fun insertContext(context: MetricContext): Long

    abstract fun insertEvent(event: Metric): Long

    abstract fun observeSessions(): Flowable<Any?>
}
