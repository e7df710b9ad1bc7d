package app.tracking

import android.net.Uri
import com.welredor.android.EventProperties
import com.welredor.android.PageTracker
import engagement.EngagementTracker

/**
 * Tracks the page views, one at a time.
 */
interface PageTracking : EngagementTracker {
    fun trackPage(eventProperties: EventProperties?, title: String?, url: Uri?, referrer: Uri?): PageTracker

    fun close()
}

/**
 * A page view is a Pageview event when it starts and a PageviewComplete event when it is closed;
 * starting a new one closes the one before.
 */
internal class SdkPageTracking(private val sdk: WelredorSdk) : PageTracking {
    private var current: PageTracker? = null

    override fun trackPage(eventProperties: EventProperties?, title: String?, url: Uri?, referrer: Uri?): PageTracker {
        sdk.setTitle(title)
        sdk.setUrl(url)
        sdk.setReferrer(referrer)
        val eventTracker = sdk.eventTracker()
        val tracker = object : PageTracker {
            private var closed = false

            override fun close() {
                synchronized(this) {
                    if (closed) return
                    closed = true
                }
                eventTracker.track("PageviewComplete", eventProperties)
            }
        }
        synchronized(this) {
            current?.close()
            current = tracker
        }
        eventTracker.track("Pageview", eventProperties)
        return tracker
    }

    override fun close() {
        synchronized(this) { current }?.close()
    }
}
