/*
 * The caller supplies a starting pair and a provider of later segments; the returned Completable
 * stands for that ongoing work.
 */
package usage.publish

import app.sync.QuerySegmentsProvider
import io.reactivex.Completable

/** Follows the user's query segments, starting from [initialQuerySegments], for the third-party data events. */
interface ThirdPartyDataEventProcessor {
    fun startSegmentSync(
        initialQuerySegments: Pair<String, List<String>>,
        querySegmentsProvider: QuerySegmentsProvider
    ): Completable
}
