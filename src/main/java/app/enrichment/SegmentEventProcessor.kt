/*
 * Tracks which numeric segments the current user belongs to and turns query-state changes into
 * segment entry and exit events. In process, each query-state snapshot is joined with the latest
 * session, cache-size limit and publish state, and kept only when the two user ids agree. The kept
 * snapshot is timestamped and diffed against the held segment set. The resulting events go through
 * updateEvents, which updates that set, and are then handed to the aggregator or stored with a
 * size cap. updateQueryStates replaces the set straight from a snapshot without producing events.
 * segmentIds and currentUserId are shared state written only in updateSegmentState, which also
 * publishes (userId, segments as strings) for userEvents.
 */
package app.enrichment

import app.events3.EventQueries
import app.metrics2.StateSnapshot
import clientcontext.ClientContextProvider
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Timed
import io.reactivex.subjects.BehaviorSubject
import com.welredor.android.engine.model.toSegments
import java.util.Date
import logging.AppLogger
import model.AnalyticsEvent2
import app.sync.QueryStatesSource

internal class SegmentEventProcessor(
    private val eventDao: EventQueries,
    private val sessionIdProvider: SessionIdProvider,
    private val clientContextProvider: ClientContextProvider,
    private val configProvider: ConfigProvider,
    private val shouldPublishTransitionEventsProvider: ShouldPublishProvider,
    private val eventAggregator: SessionSource,
    private val logger: AppLogger,
    private val scheduler: Scheduler
) : EventRepository {
    /**
     * Casts both arguments to AnalyticsEvent2, so sorting anything else throws ClassCastException;
     * compareValues orders a null time before any non-null one.
     */
    private class TimestampComparator : Comparator<Any?> {
        public override fun compare(a: Any?, b: Any?): Int {
            val eventA = a as AnalyticsEvent2
            val eventB = b as AnalyticsEvent2
            return compareValues(eventA.time, eventB.time)
        }
    }
    private companion object {
        fun getMaxEventsConfig(it: SdkConfiguration): Int = it.eventsCacheSizeLimit
        /**
         * Packs the joined values into one triple: session first, then the (userId, snapshot)
         * pair, then the limit and publish state, the shape isSameUserId and withSessionState
         * read.
         */
        fun combineQueryStates(
            userIdToQueryStates: Pair<String?, StateSnapshot>,
            userIdAndSessionId: SessionState,
            maxEvents: Int,
            isAggregationEnabled: AggregationState
        ): Triple<SessionState, Pair<String?, StateSnapshot>, Pair<Int, AggregationState>> {
            return Triple(userIdAndSessionId, userIdToQueryStates, Pair(maxEvents, isAggregationEnabled))
        }

        /**
         * Compares the session's user id with the id paired with the snapshot; on a mismatch
         * process drops the item, so states for another user never touch the segment set.
         */
        fun isSameUserId(it: Triple<SessionState, Pair<String?, StateSnapshot>, Pair<Int, AggregationState>>): Boolean = it.first.userId == it.second.first

        fun withSessionState(
            triple: Triple<SessionState, Pair<String?, StateSnapshot>, Pair<Int, AggregationState>>
        ) = Triple(triple.first, triple.second.second, triple.third)

        /**
         * Runs per kept snapshot: diff against the held set, apply the diff through updateEvents,
         * then route the same events by publish state.
         */
        fun processLatestQueryStates(
            processor: SegmentEventProcessor,
            timed: Timed<Triple<SessionState, StateSnapshot, Pair<Int, AggregationState>>>
        ) {
            val (userIdAndSessionId, queryStates, tuples) = timed.value()
            val (maxEvents, isAggregationEnabled) = tuples
            // Builds transitions against the segment set held before this call, so this must run
            // before updateEvents replaces that set.
            val newSegmentTransitions = processor.buildSegmentTransitions(queryStates, timed.time())

            processor.updateEvents(
                userIdAndSessionId.userId,
                newSegmentTransitions
            )

            // The sequence is lazy, so this traversal rebuilds the events, but the entry and exit
            // sets inside were fixed when buildSegmentTransitions ran.
            val segmentEvents = newSegmentTransitions.toList()
            if (segmentEvents.isNotEmpty()) {
                // An empty diff is neither aggregated nor stored; DISABLED hands the events to the
                // aggregator, ENABLED inserts them into the DAO capped at eventsCacheSizeLimit.
                when (isAggregationEnabled) {
                    AggregationState.DISABLED -> processor.eventAggregator.setItems(segmentEvents)
                    AggregationState.ENABLED -> processor.eventDao.insertLimited(maxEvents, *segmentEvents.toTypedArray())
                }
            }
        }

        /**
         * Yields (segment number, true for entry or false for exit); any other name, or a missing
         * or non-numeric segment_number, gives null and updateEvents skips the event.
         */
        fun toSegmentTransition(event: AnalyticsEvent2): Pair<Int, Boolean>? {
            return when (event.name) {
                "SegmentEntry" -> event.parseSegmentTransition(true)
                "SegmentExit" -> event.parseSegmentTransition(false)
                else -> null
            }
        }

        fun AnalyticsEvent2.parseSegmentTransition(
            isEntry: Boolean
        ): Pair<Int, Boolean>? {
            val value = properties?.get("segment_number")
            // A Double is truncated toward zero, so 7.0 and 7.9 both give 7; any other type, such
            // as String, gives null.
            val segmentTransitionId = when (value) {
                is Double -> value.toInt()
                is Int -> value
                else -> null
            }

            return segmentTransitionId?.let { Pair(it, isEntry) }
        }

        /**
         * Message builders for the lazy logger.log lambdas; they only format values.
         */
        fun processEventsEntriesMessage(transitions: Sequence<Pair<Int, Boolean>>): String = "SegmentEventProcessor::processEvents - entries: " +
            transitions.filter { it.second }.map { it.first }.joinToString()

        fun processEventsExitsMessage(transitions: Sequence<Pair<Int, Boolean>>): String = "SegmentEventProcessor::processEvents - exits: " +
            transitions.filterNot { it.second }.map { it.first }.joinToString()

        fun initialiseWithUserMessage(userId: String) = "SegmentEventProcessor::initialiseWithUser($userId)"

        fun queryStateMessage(queryState: StateSnapshot): String = "SegmentEventProcessor::queryState $queryState"

        fun mapQueryStatesMessage(segments: List<Int>): String = "SegmentEventProcessor::mapQueryStatesToSet: $segments"

        /**
         * These names are the ones toSegmentTransition recognises, so events built here map back
         * to the same (number, isEntry) pairs in updateEvents.
         */
        fun createSegmentEntry(segment: Int) = Pair("SegmentEntry", segment)

        fun createSegmentExit(segment: Int) = Pair("SegmentExit", segment)

        fun currentSegmentsMessage(segments: List<Int>): String = "SegmentEventProcessor::mapToEventEntities - current segments: $segments"

        fun newEntriesMessage(entries: Sequence<Pair<String, Int>>): String = "SegmentEventProcessor::mapToEventEntities - new entries: " +
            entries.map { it.second }.joinToString()

        fun newExitsMessage(exits: Sequence<Pair<String, Int>>): String = "SegmentEventProcessor::mapToEventEntities - new exits: " +
            exits.map { it.second }.joinToString()

        /**
         * User and session ids stay null and the id field is "UNPUBLISHED"; segments holds the
         * full post-snapshot list sorted numerically as strings, not just the changed one.
         */
        fun createUnpublishedEvent(
            processor: SegmentEventProcessor,
            segments: List<Int>,
            date: Date,
            transition: Pair<String, Int>
        ) = AnalyticsEvent2(
            userId = null,
            name = transition.first,
            time = date,
            sessionId = null,
            visitId = processor.clientContextProvider.viewId(),
            segments = segments.sorted().map { it.toString() },
            properties = mapOf(
                "segment_number" to transition.second,
                "client" to processor.clientContextProvider.clientInfo()
            ),
            welredorId = "UNPUBLISHED"
        )

        /**
         * Every event from one call shares the same date and segment list.
         */
        fun buildTransitionQueryEvents(
            processor: SegmentEventProcessor,
            segments: List<Int>,
            date: Date,
            transitions: Sequence<Pair<String, Int>>
        ): Sequence<AnalyticsEvent2> = transitions.map { createUnpublishedEvent(processor, segments, date, it) }

        fun oldSegmentsMessage(processor: SegmentEventProcessor): String = "SegmentEventProcessor::setSegmentState - old segments: ${processor.segmentIds}"

        fun newSegmentsMessage(set: Set<Int>): String = "SegmentEventProcessor::setSegmentState - new segments: $set"

        fun setSegmentStateMessage(userId: String, processor: SegmentEventProcessor, set: Set<Int>): String {
            return "SegmentEventProcessor::setSegmentState($userId) - old size: ${processor.segmentIds.size}, new size: ${set.size}"
        }
    }

    /**
     * Segment numbers held for currentUserId; always replaced as a whole, never mutated in place.
     */
    private var segmentIds = emptySet<Int>()
    /**
     * Null until the first updateSegmentState, so the first updateEvents call always starts from
     * an empty set.
     */
    private var currentUserId: String? = null
    /**
     * Replays the last (userId, segments) pair to each new subscriber; it holds nothing before the
     * first state update.
     */
    private val segmentsSubject = BehaviorSubject.create<Pair<String, Set<String>>>()

    override fun process(
        queryStateProvider: QueryStatesSource
    ): Completable {
        return queryStateProvider
            .queryStateChanges()
            .withLatestFrom(
                sessionIdProvider.observable,
                configProvider.configuration().map { getMaxEventsConfig(it) },
                shouldPublishTransitionEventsProvider.publishState().toObservable()
            ) { queryStates, session, config, shouldPublish ->
                combineQueryStates(
                    userIdToQueryStates = queryStates,
                    userIdAndSessionId = session,
                    maxEvents = config,
                    isAggregationEnabled = shouldPublish
                )
            }
            .filter {
                isSameUserId(it)
            }
            .map { withSessionState(it) }
            .subscribeOn(scheduler)
            .timestamp()
            .doOnNext { processLatestQueryStates(this, it) }
            .ignoreElements()
    }

    /**
     * Synchronized with updateEvents because both read and replace segmentIds and currentUserId.
     */
    @Synchronized
    override fun updateQueryStates(
        userId: String,
        queryState: StateSnapshot
    ) {
        logger.log { initialiseWithUserMessage(userId) }
        // Skips the diff, so no entry or exit events are produced; ids that don't parse as Int are
        // dropped.
        updateSegmentState(
            userId = userId,
            newSegmentIds = queryState.toSegments()
                .mapNotNull { it.toIntOrNull() }
                .toSet()
        )
    }

    private fun buildSegmentTransitions(
        queryState: StateSnapshot,
        timestamp: Long
    ): Sequence<AnalyticsEvent2> {
        val date = Date(timestamp)
        logger.log { queryStateMessage(queryState) }

        val segments = queryState.toSegments()
            .mapNotNull { it.toIntOrNull() }

        logger.log {
            mapQueryStatesMessage(segments)
        }

        // Only held segments that appear as keys in the snapshot can exit. With held {1,2,3}, keys
        // {"1","2","4"} and toSegments giving [2,4], this is [1,2]; segment 3 stays untouched.
        val currentSegments = segmentIds.filter { queryState.states.containsKey(it.toString()) }
        // Continuing the example: {2,4} minus [1,2] leaves entry 4.
        val entries = segments
            .toMutableSet()
            .apply { removeAll(currentSegments) }
            .asSequence()
            .map { createSegmentEntry(it) }

        // And [1,2] minus {2,4} leaves exit 1.
        val exits = currentSegments
            .toMutableSet()
            .apply { removeAll(segments) }
            .asSequence()
            .map { createSegmentExit(it) }

        logger.log { currentSegmentsMessage(currentSegments) }
        logger.log { newEntriesMessage(entries) }
        logger.log { newExitsMessage(exits) }

        // Exits come before entries; since all share one timestamp and the sort in updateEvents is
        // stable, they are applied in that order.
        return sequenceOf(exits, entries)
            .flatMap {
                buildTransitionQueryEvents(
                    processor = this,
                    segments = segments,
                    date = date,
                    transitions = it
                )
            }
    }

    @Synchronized
    override fun updateEvents(
        userId: String,
        events: Sequence<AnalyticsEvent2>
    ) {
        logger.log { processEventsMessage(userId, events) }

        // For the same user with no events, the state is left alone and nothing is published; for
        // a new user an empty batch still resets the set to empty and publishes it.
        if (userId == currentUserId && events.count() == 0) return

        // reduce events to segment entry/exit changes
        val transitions = events
            .sortedWith(TimestampComparator())
            .mapNotNull { toSegmentTransition(it) }
            .also { logger.log { processEventsEntriesMessage(it) } }
            .also { logger.log { processEventsExitsMessage(it) } }

        // A different user never inherits the previous user's segments.
        updateSegmentState(
            userId = userId,
            newSegmentIds = applyTransitions(
                currentState = if (userId == currentUserId) {
                    segmentIds
                } else emptySet(),
                newSegmentTransitions = transitions
            )
        )
    }

    override fun userEvents(): Observable<Pair<String, Set<String>>> {
        // hide() stops callers from casting back to the subject and pushing values.
        return segmentsSubject.hide()
    }

    private fun processEventsMessage(userId: String, events: Sequence<AnalyticsEvent2>): String {
        return "SegmentEventProcessor::processEvents($userId) - ${events.toList().size}"
    }

    private fun updateSegmentState(
        userId: String,
        newSegmentIds: Set<Int>
    ) {
        // Set before the logs so later updateEvents calls compare against this user.
        currentUserId = userId
        // The old-size and old-segments messages read segmentIds, so they only show the previous
        // set if the logger evaluates them before the assignment below.
        logger.log { setSegmentStateMessage(userId, this, newSegmentIds) }
        logger.log { oldSegmentsMessage(this) }
        logger.log { newSegmentsMessage(newSegmentIds) }

        segmentIds = newSegmentIds
        // Segment numbers are published as strings, e.g. {2,3,4} becomes {"2","3","4"}.
        segmentsSubject.onNext(
            Pair(userId, newSegmentIds.map { it.toString() }.toSet())
        )
    }

    /**
     * Applies transitions in order to a copy: from {1,2}, (3,true), (1,false), (1,true) gives
     * {1,2,3}, since the last transition for a segment wins.
     */
    private fun applyTransitions(
        currentState: Set<Int>,
        newSegmentTransitions: Sequence<Pair<Int, Boolean>>
    ): Set<Int> {
        val modifiableSegmentList = currentState
            .toMutableSet()
        newSegmentTransitions.forEach { segmentTransition ->
            val segmentNumber = segmentTransition.first
            if (segmentTransition.second) {
                modifiableSegmentList.add(segmentNumber)
            } else {
                modifiableSegmentList.remove(segmentNumber)
            }
        }
        return modifiableSegmentList.toSet()
    }
}
