package app.tracking

import app.actions.ActionType
import app.identity.LongValue
import com.welredor.android.Alias
import java.util.Date

interface IdentifiedTracker : SessionAccessor, ActionRunner, Flusher {

    /**
     * Identifies the current user under the "default" tag.
     *
     * @param identity The user's identifier
     * @param priority Optional priority of this ID.
     * @param expireAt Optional time at which the ID expires.
     */
    fun identify(identity: String, priority: Int?, expireAt: Date?) {
        // Queued under SET_IDENTITY; the flush inside the session keeps events recorded before
        // this call from carrying the new identity.
        runAction(ActionType.SET_IDENTITY) {
            withSession {
                flush()
                // A single ID is always stored under the "default" tag; priority and expireAt may
                // be null.
                it.identities.add(LongValue(identity), "default", priority, expireAt)
            }
        }
    }

    /**
     * Identify with multiple external IDs.
     *
     * @param aliases A list of external IDs.
     */
    fun identifyAll(aliases: List<Alias>){
        // All aliases are added inside one queued action after one flush; an empty list still
        // flushes but adds nothing.
        runAction(ActionType.SET_IDENTITIES) {
            withSession { rd ->
                flush()
                // Each alias keeps its own tag, priority and expiry; list order is preserved.
                aliases.forEach {alias ->
                    rd.identities.add(LongValue(alias.identity), alias.tag, alias.priority, alias.expiry)
                }
            }
        }
    }
}
