/*
 * Each emission pairs the user id with that user's segment keys.
 */
package app.sync

import io.reactivex.Observable

/** The user's segments (keys of the active queries) after each change of the engine's states. */
interface QuerySegmentsProvider {
    fun userIdAndSegments(): Observable<Pair<String, List<String>>>
}
