package com.welredor.android.engine.model

/** An event as the query engine reads it: name, properties, time (ISO 8601 text), session and view. */
data class Event(
    val name: String?,
    val properties: Map<String, Any?>?,
    val time: String?,
    val sessionId: String?,
    val viewId: String?,
)
