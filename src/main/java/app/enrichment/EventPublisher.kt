/*
 * Publishes locally stored analytics events to the event API in batches and writes each outcome
 * back to the database. The unpublished count is combined with the latest SDK configuration, then
 * waits for the configured delay unless a full batch is pending. It then loads the unpublished
 * events, drops those already in flight and sends the rest in sequential chunks of the configured
 * batch size. Each chunk passes through retrying error handling, failure marking and debug
 * recording on the coroutine scope, followed by a per-event row update. A synchronized in-flight
 * id set, shared by all overlapping loads of one subscription, keeps an event from being sent
 * twice before its batch finishes.
 */
package app.enrichment

import app.events2.ErrorResponse
import app.events2.EventPublished
import app.events2.EventTracker
import app.events2.PublishSuccess
import app.events3.EventQueries
import com.welredor.android.common.model.RequestError
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.event.api.EventApi
import com.welredor.android.event.api.model.TrackBatchEventResponse
import com.welredor.android.event.api.model.TrackEventBody
import app.logging.isClientError
import app.logging.isSuccessCode
import app.logging.log
import app.logging.logErrorsOnSingle
import app.logging.logSuccessResult
import arrow.core.Either
import com.welredor.android.metrics.Metric
import com.welredor.android.metrics.MetricTracker
import config.ConfigProvider
import model.AnalyticsEvent2
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.Observables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLogger
import network.NetworkErrorHandler
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.TimeUnit

class EventPublisher(
    private val api: EventApi,
    private val dao: EventQueries,
    private val networkErrorHandler: NetworkErrorHandler,
    private val metricTracker: MetricTracker,
    private val logger: AppLogger,
    private val configProvider: ConfigProvider,
    private val debugActionRecorder: EventTracker,
    private val scope: CoroutineScope
) {

    fun publishPendingEvents(): Completable {
        // Created per call, so duplicate suppression only spans the loads started by this one
        // subscription.
        val inFlightEvents = LinkedHashSet<Long>()
        // distinctUntilChanged drops repeated (count, config) pairs, and flatMapCompletable lets a
        // new emission start another load while earlier batches are still running, which is why
        // the in-flight set exists.
        return Flowables.combineLatest(
            dao.observeUnpublishedCount(),
            configProvider.configuration().toFlowable(BackpressureStrategy.LATEST)
        )
            .distinctUntilChanged()
            .delayBySeconds()
            .filter(::hasEvents)
            .flatMapCompletable { buildFlowable(inFlightEvents, it) }
    }

    private fun buildFlowable(
        inFlightEvents: MutableSet<Long>,
        data: Pair<Int, SdkConfiguration>
    ): Completable {
        // The count is only a trigger here; the events themselves are reloaded from the database.
        val (_, config) = data

        return dao.observeUnpublishedEvents()
                .selectNewEvents(inFlightEvents)
                .map { it to config }
                .flatMapCompletable { buildBatchFlowable(inFlightEvents, it) }
    }

    private fun buildBatchFlowable(
        inFlightEvents: MutableSet<Long>,
        pendingEventsData: Pair<List<AnalyticsEvent2>, SdkConfiguration>
    ) = pendingEventsData.let { (pendingEvents, config) ->
        Flowable.fromIterable(pendingEvents.chunked(config.eventsBatchSize))
                .filter { it.isNotEmpty() }
                .log(logger, "Attempting to publish events")
                .concatMap { eventsToTrack -> trackEvents(inFlightEvents, eventsToTrack) }
                .ignoreElements()
            }

    private fun trackEvents(
        inFlightEvents: MutableSet<Long>,
        events: List<AnalyticsEvent2>
    ) =
        Single.defer<List<TrackBatchEventResponse>> { api.trackEvents(false, events.toTrackBodies()) }
            .doOnEvent { _, _ -> metricTracker.trackMetric(Metric.eventsPublishAttempt(events.size)) }
            // Handle any errors
            .handleErrors()
            .logErrorsOnSingle(logger, "publishing events")
            .logSuccessResult(logger) { response ->
                buildPublishSummary(events, response)
            }
            .markFailedEvents(events)
            // launch coroutines
            .launchRecordEvents(scope, events)
            .launchFailureRecord(scope, events)
            .toMaybe()
            .onErrorResumeNext { _: Throwable -> Maybe.empty<List<TrackBatchEventResponse>>() }
            // Update the DB accordingly
            .flatMapObservable { response ->
                Observables.zip(
                    Observable.fromIterable(events),
                    Observable.fromIterable(response)
                )
                .doOnNext { (analyticsEvent, response) ->
                    recordBatchResult(analyticsEvent, response)
                }
            }
            // Clear in-flight events
            .releaseInFlight(inFlightEvents, events)
            .toFlowable(BackpressureStrategy.ERROR)

    /**
     * Handle publish errors
     */
    private fun Single<List<TrackBatchEventResponse>>.handleErrors() =
        this
                .compose(
                    networkErrorHandler.retryAndLogErrors { "Error tracking events" }
                )

    /**
     * An HTTP 4xx marks the batch INVALID without a failure metric. Other HTTP errors and
     * IOExceptions only record the metric and leave rows unchanged. Any other throwable, such as
     * the IllegalStateException from toTrackBodies, marks the batch INVALID and records the
     * metric.
     */
    private fun Single<List<TrackBatchEventResponse>>.markFailedEvents(events: List<AnalyticsEvent2>) =
        doOnError { error ->
            // Events the server rejects, or that fail for a non-network reason, are marked invalid
            if (error is HttpException && error.code().isClientError) {
                events.forEach { dao.updateTimeAndWelredorId(it.id, it.time, "INVALID") }
            } else {
                if (error !is IOException && error !is HttpException) {
                    events.forEach { dao.updateTimeAndWelredorId(it.id, it.time, "INVALID") }
                }
                metricTracker.trackMetric(
                    Metric.eventsPublishFailure(
                        events.size
                    )
                )
            }
        }

    private fun Single<List<TrackBatchEventResponse>>.launchRecordEvents(
        scope: CoroutineScope,
        events: List<AnalyticsEvent2>
    ) =
        this.doOnSuccess {
            // Fire-and-forget: the Rx chain does not wait for the recording to finish.
            scope.launch {
                debugActionRecorder.record(events.map { EventPublished.create(it, PublishSuccess) })
            }
        }

    private fun Single<List<TrackBatchEventResponse>>.launchFailureRecord(
        scope: CoroutineScope,
        events: List<AnalyticsEvent2>
    ) =
        doOnError { error ->
            scope.launch {
                // Non-HTTP errors are recorded with a null code, and a missing message becomes an
                // empty string.
                val responseCode = when (error) {
                    is HttpException -> error.code()
                    else -> null
                }
                debugActionRecorder.record(events.map {
                    EventPublished.create(it, ErrorResponse(responseCode, error.message ?: ""))
                })
            }
        }

    /**
     * Every loaded id is added, but only ids not already present are returned. With in-flight {1,
     * 2} and loaded [1, 2, 3], the result is [3] and the set becomes {1, 2, 3}.
     */
    private fun Single<List<AnalyticsEvent2>>.selectNewEvents(inFlightEvents: MutableSet<Long>) = map { events ->
        synchronized(inFlightEvents) {
            val actions = events.filter { event -> !inFlightEvents.contains(event.id) }
            inFlightEvents.addAll(events.map { actions -> actions.id })
            actions
        }
    }

    /**
     * A null userId or sessionId throws; because this runs inside defer, the exception becomes the
     * Single's error and takes the non-network branch of markFailedEvents.
     */
    fun List<AnalyticsEvent2>.toTrackBodies(): List<TrackEventBody> =
        map { event ->
            TrackEventBody(
                event.userId ?: throw IllegalStateException("userId is null"),
                event.name,
                event.time,
                event.sessionId ?: throw IllegalStateException("sessionId is null"),
                event.visitId,
                event.segments.orEmpty().mapNotNull { it.toIntOrNull() },
                event.segments.orEmpty(),
                event.properties
            )
        }

    /**
     * The third argument is either the server-assigned id or a status marker. A Right result
     * stores the server's time, while a Left result keeps the event's own time and marks it
     * INVALID.
     */
    fun recordBatchResult(event: AnalyticsEvent2, response: TrackBatchEventResponse) =
        when (val result = response.result) {
            is Either.Right -> {
                val trackedEvent = result.value
                dao.updateTimeAndWelredorId(
                    event.id,
                    trackedEvent.time,
                    when {
                        response.status.isSuccessCode -> trackedEvent.id
                        response.status.isClientError -> "INVALID"
                        else -> "UNPUBLISHED"
                    }
                )
            }
            is Either.Left -> {
                val error = result.value
                logger.log {
                    buildPublishErrorMessage(event, error)
                }

                dao.updateTimeAndWelredorId(
                    event.id,
                    event.time,
                    "INVALID"
                )
            }
        }

    private fun Flowable<Pair<Int, SdkConfiguration>>.delayBySeconds() =
        delay { (numberOfEvents, config) ->
            // No delay once a full batch is pending
            val delay = if (numberOfEvents >= config.eventsBatchSize) {
                0L
            } else {
                config.eventsPublishDelayInSeconds
            }

            Flowable.timer(delay, TimeUnit.SECONDS)
        }

    private fun buildPublishErrorMessage(event: AnalyticsEvent2, error: RequestError) =
        "Error publishing event with name \"${event.name}\":\n${error.message}"

    private fun buildPublishSummary(
        events: List<AnalyticsEvent2>,
        response: List<TrackBatchEventResponse>
    ): String {
        val eventNames = events.map(AnalyticsEvent2::name).distinct().joinToString(", ")
        // Only status 200 counts as accepted here, whereas recordBatchResult treats any success
        // code as published.
        val successfulEventCount = response.count {
            it.status == 200
        }
        return "Published events with names ($eventNames) (Accepted: $successfulEventCount / ${response.count()})"
    }

    /**
     * Runs on both success and error, once the rows are updated, so the events become eligible
     * again only if they remain unpublished.
     */
    private fun <T> Observable<T>.releaseInFlight(
        inFlightEvents: MutableSet<Long>,
        events: List<AnalyticsEvent2>
    ) = doFinally {
        // This locks the same set as selectNewEvents, so removal cannot interleave with another
        // load's filtering.
        synchronized(inFlightEvents) {
            inFlightEvents.removeAll(events.map { it.id })
        }
    }

    /**
     * A count of zero skips loading entirely.
     */
    private fun hasEvents(data: Pair<Int, SdkConfiguration>) = data.first > 0
}
