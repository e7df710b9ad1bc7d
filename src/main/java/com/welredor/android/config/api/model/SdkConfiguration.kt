/*
 * Holds a workspace's SDK settings as parsed from the configuration API; FetchingConfigProvider
 * stores and emits it, and MetricTrackerImpl records metrics only while enabled is true. Its
 * data-class equality matters: FetchingConfigProvider's distinctUntilChanged re-emits a fetched
 * configuration only when some field, map contents included, differs from the last one. Times are
 * mostly in seconds: the defaults give a 1800-second (30-minute) session timeout, a 3600-second
 * (one-hour) keep-alive, and batches of 50 events published every 10 seconds.
 */
package com.welredor.android.config.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A workspace's SDK configuration as the API serves it; absent fields take the defaults.
 */
data class SdkConfiguration(
    @Json(name = "id") val id: String,
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "events_cache_size_limit_enabled") val eventsCacheSizeLimitEnabled: Boolean = false,
    @Json(name = "events_cache_size_limit") val eventsCacheSizeLimit: Int = 1000,
    @Json(name = "session_timeout_seconds") val sessionTimeoutInSeconds: Int = 1800,
    @Json(name = "events_batch_size") val eventsBatchSize: Int = 50,
    @Json(name = "events_publish_delay_seconds") val eventsPublishDelayInSeconds: Long = 10,
    @Json(name = "contextual") val contextual: Contextual = Contextual(),
    @Json(name = "classification_models") val classificationModels: ClassificationModels = ClassificationModels(),
    @Json(name = "reactions") val reactions: Map<String, Reaction> = emptyMap(),
    @Json(name = "engine_config") val engineConfigValue: Map<String, Any?> = emptyMap(),
    @Json(name = "restrict_page_tracking") val restrictPageTracking: Boolean = false,
    @Json(name = "state_sync_interval_seconds") val stateSyncIntervalInSeconds: Int = 60,
    /** The quiet time, in seconds, that query-state changes wait for before they are synced. */
    @Json(name = "state_sync_debounce_seconds") val MillisPerBatchUpload: Long = 10,
    @Json(name = "keep_alive_seconds") val keepAliveInSeconds: Int = 3600,
    @Json(name = "engagement_enabled") val engagementEnabled: Boolean = false,
    /** The time, in seconds, between a page view's engagement events. */
    @Json(name = "engagement_event_seconds") val engagementEventSeconds: Long = 0,
    /** Whether a page view's completion carries the segment entries and exits aggregated while it ran. */
    @Json(name = "entry_exit_aggregation_enabled") val entryExitAggregationEnabled: Boolean = false,
    /** How long, in seconds, an event waits for its contextual and Watson look-ups; negative turns them off. */
    @Json(name = "enrichment_timeout_seconds") val enrichmentTimeoutInSeconds: Int = 5,
    /** How long, in seconds, an event waits for its geo/ISP look-up; negative turns it off. */
    @Json(name = "geo_isp_timeout_seconds") val geoIspTimeoutInSeconds: Int = 5,
) {
    // Generated Moshi adapter; both switches stay off when the block or a field is missing.
    @JsonClass(generateAdapter = true)
    data class Contextual(
        @Json(name = "segmentation_enabled") val segmentationEnabled: Boolean = false,
        @Json(name = "enrichment_enabled") val enrichmentEnabled: Boolean = false,
    )

    // Generated Moshi adapter; absent fields leave the models disabled with a 0 ms debounce.
    @JsonClass(generateAdapter = true)
    data class ClassificationModels(
        @Json(name = "is_enabled") val isEnabled: Boolean = false,
        @Json(name = "debounce_ms") val debounceMs: Long = 0L,
    )
}
