package app.tracking

import com.welredor.android.MediaTracker
import java.io.Closeable

/**
 * The video tracking host with the SDK's services that a media tracker uses; the host's trackers
 * are media trackers, whose start and stop it follows.
 */
interface MediaTrackerProvider : VideoTrackingHost {
    fun trackerCreated(tracker: MediaTracker)

    fun trackerStopped(tracker: MediaTracker)

    /**
     * Casts every Closeable to MediaTracker; any other Closeable throws ClassCastException, so
     * only media trackers may be registered with this host.
     */
    override fun onTrackerCreated(tracker: Closeable) = trackerCreated(tracker as MediaTracker)

    override fun onTrackerClosed(tracker: Closeable) = trackerStopped(tracker as MediaTracker)
}
