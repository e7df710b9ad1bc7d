package tracking

import com.welredor.android.EventTracker
import java.io.Closeable

/**
 * A tracker of one piece of content, live until it is closed: the events tracked on it are the
 * content's events.
 */
interface Tracker : EventTracker, Closeable
