/*
 * Builds one ad's merged properties once and sends the view event from its constructor. The
 * engagement decision is left to a cached configuration value that is first read when the ad
 * completes. complete is guarded by a flag under the view id's monitor, so only the first call
 * sends the closing events. track passes events straight through with the caller's properties, not
 * the ad's merged ones.
 */
package com.welredor.android

import app.pageview.ViewId
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * One ad's events, sent through the event tracker in the client context that the ad tracker set:
 * the view event when it is made, with the ad's properties ("duration" in seconds and those of
 * [AdTracker.AdProperties] that are set); the events tracked on it; when it completes, while the
 * configuration enables engagement an engagement event, then the completion event, both with
 * "engaged_time", the seconds since the view. The click event name is that of the clicks the app
 * tracks on the ad.
 */
class AdViewTracker(
    durationMs: Long,
    private val viewId: ViewId,
    private val eventTracker: EventTracker,
    adProperties: AdTracker.AdProperties?,
    videoViewId: String?,
    properties: EventProperties,
    viewEventName: String,
    clickEventName: String,
    private val engagementEventName: String,
    private val completionEventName: String,
    configProvider: ConfigProvider,
    configTimeoutMillis: Long,
    private val currentTimeFunc: () -> Long,
) {
    private val startedAt = currentTimeFunc()
    private var completed = false

    /**
     * The caller's properties come first, then the ad's, then the duration. On a shared key the
     * duration wins over both, and the ad's values win over the caller's. A durationMs of 45,500
     * gives 45.5. The non-null assertion holds because the outer merge always has a non-null
     * second argument.
     */
    private val properties: EventProperties = EventProperties.merge(
        EventProperties.merge(properties, adProperties?.let(::toEventProperties)),
        EventProperties.from("duration" to durationMs / 1000.0),
    )!!

    /**
     * Nothing subscribes until complete calls blockingGet, so the timeout starts then. An error, a
     * timeout or an empty stream counts as disabled, and cache makes every later read reuse that
     * one answer.
     */
    private val engagementEnabled = configProvider.configuration()
        .map(SdkConfiguration::engagementEnabled)
        .timeout(configTimeoutMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
        .onErrorReturnItem(false)
        .first(false)
        .cache()

    init {
        eventTracker.track(viewEventName, this.properties)
    }

    fun track(eventName: String, properties: EventProperties?) = eventTracker.track(eventName, properties)

    /** Ends the ad; later calls do nothing. */
    fun complete(): Unit = synchronized(viewId) {
        // Checked and set under the lock, so two threads completing at once send one pair of
        // events.
        if (completed) return
        completed = true
        // Measured at completion. Starting at 10,000 and completing at 13,250 on the clock gives
        // an engaged_time of 3.25, and both events carry that same value.
        val engaged = EventProperties.merge(
            properties,
            EventProperties.from("engaged_time" to (currentTimeFunc() - startedAt) / 1000.0),
        )
        // Blocks the calling thread, still holding the lock, until the configuration answers or
        // the timeout passes.
        if (engagementEnabled.blockingGet()) eventTracker.track(engagementEventName, engaged)
        eventTracker.track(completionEventName, engaged)
    }
}
