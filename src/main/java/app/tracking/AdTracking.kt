package app.tracking

import com.welredor.android.AdTracker
import com.welredor.android.EventProperties
import com.welredor.android.MediaTracker

/**
 * Tracks the ads that play, one at a time.
 */
interface AdTracking {
    fun adTracker(
        durationMs: Long,
        adProperties: AdTracker.AdProperties?,
        pageProperties: MediaTracker.PageProperties?,
        eventProperties: EventProperties?,
    ): AdTracker

    fun close()
}

/**
 * An ad is a VideoAdView event when its tracker is made and a VideoAdCompletion event when it is
 * tracked to its end; making a new one ends the one before.
 */
internal class SdkAdTracking(private val sdk: WelredorSdk) : AdTracking {
    private var current: AdTracker? = null

    override fun adTracker(
        durationMs: Long,
        adProperties: AdTracker.AdProperties?,
        pageProperties: MediaTracker.PageProperties?,
        eventProperties: EventProperties?,
    ): AdTracker {
        val eventTracker = sdk.eventTracker()
        val tracker = object : AdTracker {
            private var ended = false

            override fun track() {
                synchronized(this) {
                    if (ended) return
                    ended = true
                }
                eventTracker.track("VideoAdCompletion", eventProperties)
            }

            override fun stop() = track()
        }
        synchronized(this) {
            current?.track()
            current = tracker
        }
        eventTracker.track("VideoAdView", eventProperties)
        return tracker
    }

    override fun close() {
        synchronized(this) { current }?.track()
    }
}
