package app.tracking

import metrics.ApiFunction as ActionType
import com.welredor.android.Alias
import java.util.Date

interface IdentifiedTracker : Subscribable, ActionRunner, Flushable {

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
            subscribe {
                flushEvents()
                // A single ID is always stored under the "default" tag; priority and expireAt may
                // be null.
                it.identities.add(identity, "default", priority, expireAt)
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
            subscribe { rd ->
                flushEvents()
                // Each alias keeps its own tag, priority and expiry; list order is preserved.
                aliases.forEach {alias ->
                    rd.identities.add(alias.identity, alias.tag, alias.priority, alias.expiry)
                }
            }
        }
    }
}
