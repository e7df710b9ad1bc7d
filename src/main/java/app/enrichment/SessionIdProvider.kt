/*
 * Exposes the user and session pair as an RxJava stream of SessionState values.
 */
package app.enrichment

import io.reactivex.Observable

/**
 * The current user's session, and each new one.
 */
interface SessionIdProvider {
    val observable: Observable<SessionState>
}

data class SessionState(val userId: String, val sessionId: String)
