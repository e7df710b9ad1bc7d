/*
 * The one call a caller needs to record a named event with optional properties.
 */
package com.welredor.android

/**
 * Tracks custom events by name.
 */
interface EventTracker {
    fun track(eventName: String, properties: EventProperties?)
}
