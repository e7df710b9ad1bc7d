/*
 * Joins each metric from trackMetric with the latest configuration, segment count and user chance,
 * then stores it on the io scheduler one at a time. Metrics reach the store only while
 * trackMetrics is subscribed.
 */
package com.welredor.android.metrics

import app.events3.EventQueries
import app.logging.LazyValue
import app.metrics.MetricsRecorder
import app.metrics2.StateSnapshot
import clientcontext.ClientContextProvider
import com.welredor.android.device.DeviceArchitecture
import config.ConfigProvider
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import metrics.MetricUpdater
import user.UserIdProvider

/**
 * Records each tracked metric, while the configuration is enabled, in the metric store under the
 * context it was tracked in: the stored events' count, the current user's segment count and the
 * referrer. Each user draws a chance (1..100) once, kept with the user's id; the metric carries it
 * with the device's architecture and the SDK's state. A metric that can't be stored is reported
 * and skipped.
 */
class MetricTrackerImpl(
    private val queryStatesObservable: Observable<StateSnapshot>,
    private val configProvider: ConfigProvider,
    private val userIdProvider: UserIdProvider,
    private val metricChanceRepository: LazyValue<Pair<String, Int>>,
    private val eventDao: EventQueries,
    private val metricDao: MetricsRecorder,
    private val clientContext: ClientContextProvider,
    private val errorReporter: ErrorReporter,
    private val metricUpdater: MetricUpdater,
    private val randomNumberFrom1To100GeneratorFunc: () -> Int,
    private val currentDateFunc: () -> Date,
    private val architecture: DeviceArchitecture,
) : MetricTracker {
    /**
     * No replay: a metric tracked before trackMetrics is subscribed, or after it is disposed, is
     * lost.
     */
    private val metrics = PublishSubject.create<Metric>()

    override fun trackMetric(metric: Metric) = metrics.onNext(metric)

    /** The stats (stored events, the user's segment count) are read as each metric is recorded; none are kept to update. */
    override fun updateStats() = Unit

    /** Each metric is stored as it is tracked, and the publisher sends what is stored, so nothing waits for a flush. */
    override fun flush() = Unit

    /**
     * Recording runs on the io scheduler, and concatMapCompletable stores metrics one at a time,
     * in arrival order.
     */
    override fun trackMetrics(): Completable {
        // startWith(0) lets metrics through before any query state arrives, counting zero
        // segments.
        val segmentCounts = queryStatesObservable.map { it.activeKeys.size }.startWith(0)
        val chances = userIdProvider.observable.map(::chanceOf)
        val enabled = configProvider.configuration().map { it.enabled }
        // withLatestFrom drops a metric until enabled and chances have each emitted, so metrics
        // tracked before the first configuration or user id are lost.
        return metrics
            .withLatestFrom(enabled, segmentCounts, chances) { metric, isEnabled, segmentCount, chance ->
                Triple(metric.takeIf { isEnabled }, segmentCount, chance)
            }
            .observeOn(Schedulers.io())
            .concatMapCompletable { (metric, segmentCount, chance) ->
                if (metric == null) Completable.complete() else record(metric, segmentCount, chance)
            }
    }

    /**
     * Reads the stored event count at store time; a failure is reported and completed, so one bad
     * metric cannot end trackMetrics.
     */
    private fun record(metric: Metric, segmentCount: Int, chance: Int): Completable =
        Completable.fromAction {
            // The value becomes a Double, and the map keeps only the state's class name.
            metricDao.recordEvent(
                eventDao.getCount(),
                segmentCount,
                clientContext.clientInfo().referrer,
                metric.name,
                metric.value.toDouble(),
                mapOf(
                    "architecture" to architecture.value,
                    "chance" to chance,
                    "state" to metricUpdater.metrics.state.javaClass.simpleName,
                ),
                currentDateFunc(),
            )
        }.doOnError { errorReporter.report("Cannot record metric ${metric.name}", it) }
            .onErrorComplete()

    /**
     * The chance is kept per user: with ("u1", 42) stored, u1 gets 42; u2 draws, say 7, and
     * replaces it, so u1 draws anew when it returns.
     */
    private fun chanceOf(userId: String): Int {
        metricChanceRepository.get()?.takeIf { it.first == userId }?.let { return it.second }
        return randomNumberFrom1To100GeneratorFunc().also { metricChanceRepository.set(userId to it) }
    }
}
