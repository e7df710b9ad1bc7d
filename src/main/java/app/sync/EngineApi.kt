/*
 * Declares the engine's input calls: script, stored events and query states first, then user,
 * session, third-party data, segments and lookalike data.
 */
package app.sync

import app.metrics2.StateSnapshot
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData

/**
 * The engine's inputs. A script is loaded with [updateScript], stored events and query states are
 * handed over with [processEvents] and [updateQueryStates], and [initialise] then runs them for the user.
 */
interface EngineApi {
    fun updateScript(script: String)

    fun processEvents(events: List<Event>)

    fun updateQueryStates(states: StateSnapshot)

    fun initialise(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        externalState: String,
    )

    /** Starts over for another user, with [externalQueryState] as the server's state. */
    fun updateUser(
        userId: String,
        sessionId: String,
        externalQueryState: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    )

    /**
     * Changes only the session for the given user, without the third-party data or segments that
     * updateUser and updateData carry.
     */
    fun updateSession(userId: String, sessionId: String)

    /**
     * Replaces the user's data within the current session; takes no session id, unlike
     * updateSession.
     */
    fun updateData(userId: String, thirdParty: Map<String, List<String>>, lookalike: LookalikeData, segments: Set<String>)
}
