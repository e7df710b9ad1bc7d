package tracking

/**
 * A tracker of one piece of content, live until it is stopped.
 */
interface Tracker {
    fun stop()
}
