/*
 * Splits refreshing from reading: updateScript fetches a new version, and observable streams the
 * versions subscribers see.
 */
package scripting

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The state sync script that the engine runs: kept up to date from the script API, and each
 * version of it as it arrives.
 */
interface ScriptProvider {
    fun updateScript(): Completable

    fun observable(): Observable<String>
}
