/*
 * Declares the storage queries for analytics events, left to implementations, and adds
 * size-bounded helpers composed from getCount, deleteOldest and insertEvents.
 */
package app.events3

import model.AnalyticsEvent2
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

abstract class EventQueries {
    abstract fun observeEventsWithoutUser(): Single<List<AnalyticsEvent2>>

    abstract fun observeUnpublishedEvents(): Single<List<AnalyticsEvent2>>

    abstract fun observeCountWithoutUser(): Flowable<Int>

    abstract fun observeEventsByUser(userId: String): Single<List<AnalyticsEvent2>>

    abstract fun getCount(): Int

    /**
     * Emits true whenever the count of events without a user is above zero.
     */
    open fun observePositive(): Flowable<Boolean> {
        return observeCountWithoutUser().map { it.isPositive() }
    }

    abstract fun observeCountAllOrNull(): Flowable<Int>

    private fun Int.isPositive() = this > 0

    abstract fun updateEvents(events: List<AnalyticsEvent2>): Int

    abstract fun deleteOldest(limit: Int): Int

    abstract fun insertEvents(vararg events: AnalyticsEvent2): List<Long>

    // Removes the oldest rows first so the total stays within the limit after inserting.
    open fun insertLimited(limit: Int, vararg events: AnalyticsEvent2): List<Long> {
        // Example: with limit 100, a count of 98 and three new events, delta is 1, so one oldest
        // row goes before the insert.
        val delta = events.size + getCount() - limit
        if ( delta > 0) {
            deleteOldest(delta)
        }
        return insertEvents(*events)
    }

    open fun trimTo(limit: Int) {
        // Example: count 120 and limit 100 give delta 20; a zero or negative delta leaves the rows
        // untouched.
        val delta = getCount() - limit
        if ( delta > 0) {
            deleteOldest(delta)
        }
    }

    abstract fun observeUnpublishedCount(): Flowable<Int>

    abstract fun deleteByUserId(userId: String)

    abstract fun updateTimeAndWelredorId(id: Long, time: Date?, welredorId: String)
}
