package app.tracking

/**
 * A tracker host's activity: each tracked event or identity keeps the user's session alive.
 */
interface Flushable : Subscribable {
    /** Marks activity now, so the session's timeout counts from here (SessionManager.flush). */
    fun flushEvents() = subscribe { it.sessionManager().flush() }
}
