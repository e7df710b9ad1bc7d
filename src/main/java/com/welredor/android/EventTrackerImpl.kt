/*
 * Splits tracking into two halves. track only builds a placeholder event and pushes it onto a
 * serialized subject. tracking is the consumer that enriches each event and stores it, one at a
 * time, on the io scheduler. Because concatMapSingle waits for each enrichment, stored rows keep
 * the order in which events were tracked. Any enrichment or insert error ends the Completable, and
 * no later events are stored after that.
 */
package com.welredor.android

import app.enrichment.EventEnrichment
import app.events3.EventQueries
import app.pageview.EventSink2
import app.pageview.EventType
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import model.AnalyticsEvent2
import java.util.Date

/**
 * Stores the events that the trackers send as rows of the events table, still without a user: each
 * is enriched (its client info, and the look-ups that its properties ask for) and stored in the
 * order tracked; the event pipeline gives it its user, session and segments, and the publisher
 * sends it.
 */
class EventTrackerImpl(
    private val dao: EventQueries,
    private val eventEnricher: EventEnrichment,
) : EventSink2 {
    /**
     * toSerialized lets track be called from several threads at once without breaking the
     * subject's one-at-a-time delivery.
     */
    private val trackedEvents = PublishSubject.create<Triple<AnalyticsEvent2, EventProperties?, ClientInfo>>().toSerialized()

    override fun track(
        eventName: String,
        properties: EventProperties?,
        clientInfo: ClientInfo,
        sessionId: String?,
        eventType: EventType,
    ) {
        // The time is taken here, when track is called, so an event queued behind slow enrichment
        // keeps the moment it was tracked. Its properties stay null until enrichment fills them
        // in.
        val event = AnalyticsEvent2(
            userId = null,
            name = eventName,
            time = Date(),
            sessionId = sessionId,
            visitId = null,
            segments = null,
            properties = null,
            welredorId = "UNPUBLISHED"
        )
        // Returns at once, because enrichment and storage happen later inside tracking.
        trackedEvents.onNext(Triple(event, properties, clientInfo))
    }

    /**
     * Stores each event tracked while the SDK runs; events tracked before or after are dropped.
     */
    fun tracking(): Completable =
        trackedEvents
            .observeOn(Schedulers.io())
            .concatMapSingle { (event, properties, clientInfo) ->
                eventEnricher.enrich(properties, clientInfo).map { event.copy(properties = it) }
            }
            .doOnNext { dao.insertEvents(it) }
            .ignoreElements()
}
