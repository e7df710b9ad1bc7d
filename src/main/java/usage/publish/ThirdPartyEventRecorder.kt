/*
 * Persists third-party data as analytics events, one per map entry, tagged with the latest query
 * segments of the current user. startSegmentSync feeds (userId, segments) pairs into a
 * BehaviorSubject. recordThirdPartyData reads the current session and cache limit once, waits for
 * a segments pair whose user id matches the session's, then inserts the events in the background.
 * Segments for that user must be pushed through startSegmentSync, or the insert keeps waiting.
 */
package usage.publish

import app.enrichment.SessionIdProvider
import app.enrichment.SessionState
import clientcontext.ClientContextProvider
import config.ConfigProvider
import errors.ErrorReporter
import model.AnalyticsEvent2
import app.events3.EventQueries
import app.sync.QuerySegmentsProvider
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date

internal class ThirdPartyEventRecorder(
    private val eventDao: EventQueries,
    private val sessionIdProvider: SessionIdProvider,
    private val clientContextProvider: ClientContextProvider,
    private val configProvider: ConfigProvider,
    private val errorReporter: ErrorReporter
) : ThirdPartyDataEventProcessor, SegmentSyncStarter {

    private val thirdPartyDataSubject: PublishSubject<Map<String, String>> = PublishSubject.create()
    /**
     * Holds the latest (userId, segments) pair and replays it to each new subscriber, so an insert
     * started after a push still sees it.
     */
    private val querySegmentsSubject: BehaviorSubject<Pair<String, List<String>>> = BehaviorSubject.create()

    override fun recordThirdPartyData(thirdPartyData: Map<String, String>) {
        // Runs fire-and-forget on the io scheduler. Only the first session/config combination is
        // used, and failures are reported rather than passed back to the caller.
        Observables.combineLatest(
            sessionIdProvider.observable,
            configProvider.configuration()
                .map { it.eventsCacheSizeLimit }
        )
            .firstOrError()
            .flatMap { (userIdAndSessionId, maxEvents) ->
                insertEvents(userIdAndSessionId, maxEvents, thirdPartyData)
            }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { errorReporter.report("Cannot persist third party data event", it) },
                onSuccess = { }
            )

        thirdPartyDataSubject.onNext(thirdPartyData)
    }

    /**
     * The initial pair is pushed as soon as this method is called, before any subscription. Later
     * updates reach the subject only while the returned Completable is subscribed.
     */
    override fun startSegmentSync(
        initialQuerySegments: Pair<String, List<String>>,
        querySegmentsProvider: QuerySegmentsProvider
    ): Completable {
        // push the initial query segments
        querySegmentsSubject.onNext(initialQuerySegments)
        // forward every query segments update to the subject
        return querySegmentsProvider.userIdAndSegments()
            .doOnNext { querySegmentsSubject.onNext(it) }
            .ignoreElements()
    }

    /**
     * first(emptyList()) falls back to the empty list only if the subject completes before a
     * matching pair arrives.
     */
    private fun insertEvents(
        userIdAndSessionId: SessionState,
        maxEvents: Int,
        thirdPartyData: Map<String, String>
    ): Single<List<Long>> {
        // waits for the current user's query segments before storing the events
        return querySegmentsSubject
            .filter { (userId, _) -> userId == userIdAndSessionId.userId }
            .map { (_, segments) -> segments }
            .first(emptyList())
            .map { segments -> toEventList(thirdPartyData, segments) }
            .flatMap { events ->
                Single.fromCallable {
                    eventDao.insertLimited(maxEvents, *events.toTypedArray())
                }
            }
    }

    /**
     * Each map entry becomes one event, e.g. {p1=s1, p2=s2} gives two events whose
     * data_provider/segments properties are p1/s1 and p2/s2. Each event is timestamped when built
     * and has null user, session and visit ids.
     */
    private fun toEventList(map: Map<String, String>, segments: List<String>): List<AnalyticsEvent2> =
        map.map { (key, value) ->
            AnalyticsEvent2(
                userId = null,
                time = Date(System.currentTimeMillis()),
                sessionId = null,
                visitId = null,
                name = THIRD_PARTY_TYPE,
                segments = segments,
                properties = mapOf(
                    DATA_PROVIDER to key,
                    SEGMENTS to value,
                    CLIENT to clientContextProvider.clientInfo()
                ),
                welredorId = UNPUBLISHED
            )
        }

    private companion object {

        private const val THIRD_PARTY_TYPE = "ThirdPartySegments"
        private const val DATA_PROVIDER = "data_provider"
        private const val SEGMENTS = "segments"
        private const val CLIENT = "client"
        private const val UNPUBLISHED = "UNPUBLISHED"
    }
}
