/*
 * Turns alias changes into third-party data. process watches the alias table, asks AliasSource for
 * matches and pushes every result to thirdPartyDataSubject. Only non-empty API results also go to
 * SegmentSyncStarter and apiDataSubject, and recordUsage drains apiDataSubject into
 * ThirdPartyDataPublisher.
 */
package usage.publish

import alias.AliasDao
import app.logging.LazyValue
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import model.Alias
import model.ThirdPartyDataUsage
import thirdparty.TpdUsageRecorder
import java.util.Date
import java.util.UUID

/**
 * Matches the stored aliases to third-party data while [process] runs. Data from the API is stored
 * as third-party events and recorded as a usage; the latest data, the stored one at first, is
 * served by [thirdPartyData].
 */
class ThirdPartyDataProcessorImpl(
    private val aliasDao: AliasDao,
    private val aliasSource: AliasSource,
    private val segmentSyncStarter: SegmentSyncStarter,
    private val repository: LazyValue<Pair<Map<String, String>, Map<String, List<String>>>>,
    private val tpdUsagePublisher: ThirdPartyDataPublisher,
    private val errorReporter: ErrorReporter,
) : ThirdPartyDataProcessor, TpdUsageRecorder {

    /**
     * Lazy, so the second half of the stored pair is read on first use, not at construction. With
     * nothing stored, the subject starts with an empty map.
     */
    private val thirdPartyDataSubject by lazy {
        BehaviorSubject.createDefault(repository.get()?.second ?: emptyMap())
    }
    /**
     * A PublishSubject keeps nothing, so API data that arrives before recordUsage is subscribed is
     * never recorded.
     */
    private val apiDataSubject = PublishSubject.create<Map<String, List<String>>>()

    override fun thirdPartyData(): Observable<Map<String, List<String>>> = thirdPartyDataSubject

    /**
     * Aliases without a name are dropped, and a repeated tag keeps its last name. An unchanged map
     * is skipped, and switchMap drops a pending match when the aliases change. A failure is
     * reported and ends process quietly, after which alias changes are no longer followed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun process(): Completable = (aliasDao.observeAll() as Flowable<List<Alias>>)
        .toObservable()
        .map { aliases -> aliases.mapNotNull { alias -> alias.name?.let { alias.tag to it } }.toMap() }
        .distinctUntilChanged()
        .switchMap { aliases -> aliasSource.matchAudiences(aliases) }
        .doOnNext { (data, source) ->
            thirdPartyDataSubject.onNext(data)
            // Cache results and empty API results only update thirdPartyData.
            if (source == AliasSource.Source.API && data.isNotEmpty()) {
                // Example: {p=[a, b]} is passed on as {p=a,b}.
                segmentSyncStarter.recordThirdPartyData(data.mapValues { it.value.joinToString(",") })
                apiDataSubject.onNext(data)
            }
        }
        .ignoreElements()
        .doOnError { errorReporter.report("Error processing third party data", it) }
        .onErrorComplete()

    /** Each piece of data from the API is a usage of the user's third-party data, sent to the API. */
    override fun recordUsage(): Completable = apiDataSubject
        .concatMapCompletable { data ->
            val usage = data.mapValues { (_, segments) -> mapOf("segments" to segments) }
            // Each piece of data gets a fresh random id and the current time; {p=[a]} becomes
            // {p={segments=[a]}}. Pieces are published one at a time, in order.
            tpdUsagePublisher.publishUsage(ThirdPartyDataUsage(UUID.randomUUID().toString(), Date(), usage))
        }
}
