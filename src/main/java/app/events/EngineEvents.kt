package app.events

import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.model.Event
import model.AnalyticsEvent2

/** A stored event as the query engine reads it; the visit is the event's view. */
fun AnalyticsEvent2.toEngineEvent(): Event =
    Event(name, properties, time?.let(DateAdapter::toDateString), sessionId, visitId)
