/*
 * thirdPartyData reads the result stream, and process is the work that feeds it.
 */
package usage.publish

import io.reactivex.Completable
import io.reactivex.Observable

/** The user's third-party data (segments by provider), kept up to date while [process] runs. */
interface ThirdPartyDataProcessor {
    fun process(): Completable

    fun thirdPartyData(): Observable<Map<String, List<String>>>
}
