/*
 * Exposed as a property holding one Rx Observable of segment lists.
 */
package app.tracking

import io.reactivex.Observable

/**
 * The segments that the query engine gives the current user.
 */
interface QueryManager {
    val querySegmentsObservable: Observable<List<String>>
}
