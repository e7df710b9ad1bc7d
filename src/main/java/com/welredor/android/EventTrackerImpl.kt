package com.welredor.android

import app.events3.EventQueries
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import model.AnalyticsEvent2
import java.util.Date

/**
 * Stores the events that the trackers send as rows of the events table, still without a user:
 * the event pipeline gives them their user, session and segments, and the publisher sends them.
 */
class EventTrackerImpl(private val dao: EventQueries) {
    private val trackedEvents = PublishSubject.create<AnalyticsEvent2>()

    fun track(eventName: String, properties: Map<String, Any?>, sessionId: String?) {
        trackedEvents.onNext(
            AnalyticsEvent2(
                userId = null,
                name = eventName,
                time = Date(),
                sessionId = sessionId,
                visitId = null,
                segments = null,
                properties = properties,
                welredorId = "UNPUBLISHED"
            )
        )
    }

    /**
     * Stores each event tracked while the SDK runs; events tracked before or after are dropped.
     */
    fun tracking(): Completable =
        trackedEvents
            .observeOn(Schedulers.io())
            .doOnNext { dao.insertEvents(it) }
            .ignoreElements()
}
