package tracker

import java.io.Closeable

/**
 * The query triggers that the SDK's query states set off: a trigger follows one query of the state
 * sync script and fires with the query's result.
 */
interface TriggersProvider {
    /**
     * Calls [callback] with [queryId]'s result (false while the user's states have no such query)
     * as soon as the states are known and again at each change, until the returned Closeable is
     * closed.
     */
    fun trigger(queryId: String, callback: (Boolean) -> Unit): Closeable
}
