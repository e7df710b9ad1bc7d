package app.tracking

import android.net.Uri
import com.welredor.android.EventProperties
import com.welredor.android.MediaTracker

/**
 * Tracks the videos that play, one at a time.
 */
interface VideoTracking {
    fun videoTracker(
        durationMs: Long,
        videoProperties: MediaTracker.VideoProperties?,
        pageProperties: MediaTracker.PageProperties?,
        eventProperties: EventProperties?,
    ): MediaTracker

    fun createVideoTracker(
        durationMs: Long,
        eventProperties: EventProperties?,
        title: String?,
        url: Uri?,
        referrer: Uri?,
    ): MediaTracker

    fun close()
}

/**
 * A video is a Videoview event when its tracker is made and a VideoCompletion event when it is
 * stopped; the holder keeps one tracker active.
 */
internal class SdkVideoTracking(private val sdk: WelredorSdk) : VideoTracking {
    private val holder by lazy { WelredorSdk.SingleTrackerHolder(sdk) }

    override fun videoTracker(
        durationMs: Long,
        videoProperties: MediaTracker.VideoProperties?,
        pageProperties: MediaTracker.PageProperties?,
        eventProperties: EventProperties?,
    ): MediaTracker {
        pageProperties?.let {
            sdk.setTitle(it.title)
            sdk.setUrl(it.url)
            sdk.setReferrer(it.referrer)
        }
        val tracker = object : MediaTracker {
            private var stopped = false

            override fun stop() {
                synchronized(this) {
                    if (stopped) return
                    stopped = true
                }
                holder.eventTracker.track("VideoCompletion", eventProperties)
                holder.trackerStopped(this)
            }
        }
        holder.trackerCreated(tracker)
        holder.eventTracker.track("Videoview", eventProperties)
        return tracker
    }

    override fun createVideoTracker(
        durationMs: Long,
        eventProperties: EventProperties?,
        title: String?,
        url: Uri?,
        referrer: Uri?,
    ): MediaTracker = videoTracker(durationMs, null, MediaTracker.PageProperties(title, url, referrer), eventProperties)

    override fun close() = holder.close()
}
