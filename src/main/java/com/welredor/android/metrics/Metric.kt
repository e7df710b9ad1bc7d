/*
 * Named SDK measurements with a Long value, made through the factories below.
 */
package com.welredor.android.metrics

/**
 * One measurement of the SDK's own work.
 */
data class Metric(val name: String, val value: Long) {
    companion object {
        fun eventsPublishAttempt(count: Int) = Metric("events_publish_attempt", count.toLong())

        fun eventsPublishFailure(count: Int) = Metric("events_publish_failure", count.toLong())

        /**
         * Durations, here and in the last three factories, are milliseconds that the caller passes
         * in.
         */
        fun elapsedTime(millis: Long) = Metric("elapsed_time", millis)

        /**
         * Stored as 1 when online and 0 when offline.
         */
        fun onlineStatus(isOnline: Boolean) = Metric("online_status", if (isOnline) 1 else 0)

        fun stateSize(length: Int) = Metric("state_size", length.toLong())

        fun calculateDelta(millis: Long) = Metric("calculate_delta", millis)

        fun updateExternal(millis: Long) = Metric("update_external", millis)

        fun stateSyncTime(millis: Long) = Metric("state_sync_time", millis)
    }
}
